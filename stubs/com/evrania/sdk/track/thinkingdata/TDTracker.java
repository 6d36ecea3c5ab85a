/*
 * Stand-in for the SDK's ThinkingData tracker: the maker's analytics service is not rebuilt. It
 * holds the anonymous distinct id ThinkingData gives this device, made once per run.
 */
package com.evrania.sdk.track.thinkingdata;

import java.util.UUID;

public class TDTracker {
    private static final TDTracker instance = new TDTracker();
    private final String distinctId = UUID.randomUUID().toString();

    public static TDTracker getInstance() {
        return instance;
    }

    public String getDistinctId() {
        return distinctId;
    }
}
