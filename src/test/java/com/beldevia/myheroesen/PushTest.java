/*
 * Push messages delivered to the app's messaging service: an elva=yes message while the game is
 * in front posts a notification that opens AIHelp's operation screen; other messages, and any
 * while the game is paused, post none.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrania.sdk.plugin.aihelp.R2AIHelpApi;
import com.evrania.sdk.tracking.firebase.R2FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends GameTest {
    private R2FirebaseMessagingService service;

    @Before
    public void startService() {
        service = Robolectric.buildService(R2FirebaseMessagingService.class).create().get();
    }

    @After
    public void stopService() {
        service.onDestroy();
    }

    private int push(String elva) {
        Map<String, String> data = new HashMap<>();
        data.put("elva", elva);
        data.put("title", "Reply");
        data.put("body", "You have a reply");
        service.onMessageReceived(new RemoteMessage("sender", data));
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void elvaPushInFrontOpensOperation() {
        // the service is created after the game came to the front, as FCM creates it on a push
        assertEquals(0, push("no"));
        assertEquals(1, push("yes"));
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Reply", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have a reply", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(opens.filterEquals(R2AIHelpApi.getInstance().getOperationIntent(activity.getApplication())));
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pushWhilePausedPostsNothing() {
        controller.pause().resume();
        controller.pause();
        assertEquals(0, push("yes"));
    }
}
