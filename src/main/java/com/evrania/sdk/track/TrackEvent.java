/*
 * One tracking event: its name, the attribution token it is counted under, and string parameters.
 */
package com.evrania.sdk.track;

import java.util.HashMap;

public class TrackEvent {
    private String name;
    private final String token;
    /**
     * The map is created with the event and never replaced; addParam overwrites an earlier value
     * for the same key.
     */
    private final HashMap<String, String> params = new HashMap<>();

    public TrackEvent(String name, String token) {
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    /**
     * The name can change after construction while the token cannot, so one event can be renamed
     * and still be counted under the same token.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * A key that is absent and a key stored with a null value both return defaultValue. For
     * example, addParam("lvl", null) followed by getParam("lvl", "0") gives "0".
     */
    public String getParam(String key, String defaultValue) {
        String value = params.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Returns a new map built from the current parameters, so changing the result leaves the
     * event's own map as it was.
     */
    public HashMap getParamsAsHashMap() {
        return new HashMap<>(params);
    }

    @Override
    public String toString() {
        return "TrackEvent{name=" + name + ", token=" + token + ", params=" + params + "}";
    }
}
