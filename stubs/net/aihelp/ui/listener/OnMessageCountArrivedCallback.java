/*
 * Stand-in for AIHelp's OnMessageCountArrivedCallback (the AIHelp support service can't be had
 * here).
 */
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int msgCount);
}
