/*
 * Answer of an account dialog or account request: a result code (200 for success) and its message.
 */
package com.evrania.sdk.acct;

public interface AcctCallback {
    void onCompleted(int code, String msg);
}
