/*
 * Receives FCM pushes and, only while an activity of the app is in the foreground, turns data
 * messages flagged elva=yes into a local notification that opens the AIHelp operation screen.
 * Foreground state is the isInBackground flag. It starts from the process's importance when the
 * service is created, and activity lifecycle callbacks flip it; they are registered in onCreate
 * and removed in onDestroy. Refreshed tokens are only logged.
 */
package com.evrania.sdk.tracking.firebase;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrania.sdk.common.utils.NotificationUtils;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.plugin.aihelp.R2AIHelpApi;

public class R2FirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "r2_sdk_push";

    private PendingIntent pendingIntent;


    /**
     * Any activity resume sets this false and any pause sets it true, so it follows the latest
     * transition rather than counting activities.
     */
    private volatile boolean isInBackground = true;


    @Override
    public void onCreate() {
        super.onCreate();
        // A service created while an activity is already in front sees no resume of it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        isInBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Application application = (Application) this.getApplicationContext();
        // Registering on the Application covers every activity of the app. The matching unregister
        // in onDestroy stops the Application from keeping this service's callbacks after the
        // service ends.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Application application = (Application) this.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        R2Logger.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        R2Logger.d(TAG, " onMessageReceived From: " + remoteMessage.getFrom());
        // When the flag says background, this method does nothing beyond the logging above.
        if (!isInBackground) {
            R2Logger.d(TAG, " isAppOnForeground ==> " + remoteMessage);
            if (remoteMessage.getData().size() > 0) {
                R2Logger.d(TAG, " getData ==> " + remoteMessage.getData());
                // Calling equals on the constant avoids a null dereference when the elva key is
                // absent. Any other value, for example "no", is ignored.
                if ("yes".equals(remoteMessage.getData().get("elva"))) {
                    R2Logger.d(TAG, " elva ==>yes ");
                    sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
                }
            }
        }
    }

    /**
     * Only resume and pause matter. Moving between two activities pauses one and then resumes the
     * other, which leaves isInBackground false.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            isInBackground = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            isInBackground = true;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM message title received.
     * @param body  FCM message body received.
     */
    private void sendNotification(String title, String body) {
        R2Logger.d(TAG, " sendNotification ==>" + "title: " + title + ";body:" + body);
        // The tap target comes from R2AIHelpApi. CLEAR_TOP brings an already-running instance of
        // that activity forward and closes the activities above it, instead of stacking a new
        // copy.
        Intent intent = R2AIHelpApi.getInstance().getOperationIntent(getApplication());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and no update flag mean that a later call with a matching intent reuses
        // the existing PendingIntent, keeping its original extras. FLAG_IMMUTABLE is mandatory on
        // Android 12 (API 31) and later.
        pendingIntent = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.sendNotification(title, body, pendingIntent);
    }


}
