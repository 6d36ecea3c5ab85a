/*
 * Listener the game gives the SDK at init; told of the support replies waiting to be read.
 */
package com.evrania.sdk.callbacks;

public interface R2SDKListener {
    void onMessageCountArrived(int count);
}
