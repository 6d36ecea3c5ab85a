/*
 * Sink that managers call with a function name and parameter map.
 */
package com.beldevia.myheroesen.manager;

import java.util.HashMap;

public interface ICallback {
    void SendMessageToUnity(String funcName, HashMap<String, Object> params);
}
