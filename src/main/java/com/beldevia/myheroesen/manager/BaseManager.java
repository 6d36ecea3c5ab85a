/*
 * Base for managers that keep the activity and callback given at construction, must supply Init
 * and Release, and report errors as an "Exception" message with an "error" entry.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;

import java.util.HashMap;

public abstract class BaseManager {
    public abstract void Init();

    public abstract void Release();

    Activity context;
    ICallback cb;

    public BaseManager(Activity ctx, ICallback callback) {
        context = ctx;
        cb = callback;
    }

    protected void OnException(String errorMsg) {
        cb.SendMessageToUnity("Exception", new HashMap<String, Object>() {{
            put("error", errorMsg);
        }});
    }
}
