/*
 * The push notice: a support message (elva=yes) that the messaging service gets while the game is
 * in front is posted as a notification on the SDK's channel, with its title, body and the tap
 * intent that opens the support screen; other messages post nothing.
 */
package com.evrania.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evrania.sdk.tracking.firebase.R2FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private RemoteMessage message(String elva) {
        Map<String, String> data = new HashMap<>();
        data.put("elva", elva);
        data.put("title", "Support");
        data.put("body", "You have a reply");
        return new RemoteMessage("aihelp", data);
    }

    @Test
    public void supportMessagePostsNotification() {
        R2FirebaseMessagingService service = Robolectric.buildService(R2FirebaseMessagingService.class).create().get();
        Robolectric.buildActivity(Activity.class).setup();   // the game is in front
        service.onMessageReceived(message("no"));
        service.onMessageReceived(message("yes"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Support", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have a reply", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertEquals("net.aihelp.action.SHOW_OPERATE", shadowOf(n.contentIntent).getSavedIntent().getAction());
    }
}
