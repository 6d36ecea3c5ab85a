/*
 * Stand-in for AIHelp's OnAIHelpInitializedCallback (the AIHelp support service can't be had here).
 */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
