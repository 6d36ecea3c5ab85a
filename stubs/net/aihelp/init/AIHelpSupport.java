/*
 * Stand-in for AIHelp's AIHelpSupport (the AIHelp customer-support service can't be had here).
 * init reports readiness on the main looper to the initialized callback, set before or after;
 * the show calls and user-info changes are logged under the tag "AIHelp" (there are no support
 * screens here); unread polling reports the replies waiting, none here: 0.
 */
package net.aihelp.init;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelp";
    private static boolean initialized;
    private static OnAIHelpInitializedCallback initializedCallback;

    public static void init(Application application, String appKey, String domainName, String appId) {
        Log.i(TAG, "init " + application.getPackageName() + " appKey=" + appKey + " domain=" + domainName + " appId=" + appId);
        initialized = false;
        post(() -> {
            initialized = true;
            notifyInitialized();
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        if (initialized) {
            post(AIHelpSupport::notifyInitialized);
        }
    }

    public static void showConversation(ConversationConfig config) {
        Log.i(TAG, "showConversation " + config);
    }

    public static void showAllFAQSections(FaqConfig config) {
        Log.i(TAG, "showAllFAQSections " + config);
    }

    public static void showOperation(OperationConfig config) {
        Log.i(TAG, "showOperation " + config);
    }

    public static void updateUserInfo(UserConfig config) {
        Log.i(TAG, "updateUserInfo " + config);
    }

    public static void resetUserInfo() {
        Log.i(TAG, "resetUserInfo");
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        post(() -> callback.onMessageCountArrived(0));
    }

    private static void notifyInitialized() {
        if (initializedCallback != null) {
            initializedCallback.onAIHelpInitialized();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
