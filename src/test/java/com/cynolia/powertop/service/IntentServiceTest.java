/*
 * Follows one push message from the push SDK to a shown notification. Building MainActivity must
 * start PushService. A message sent through PushManager then queues a start of the app's
 * IntentService. Robolectric only records service starts, so the test builds that service from the
 * queued intent and starts it by hand. The single notification it posts must carry the message
 * text and must open MyMessageAty when tapped.
 */
package com.cynolia.powertop.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.TestSupport;
import com.cynolia.powertop.aty.MyMessageAty;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentServiceTest {

    @Test
    public void aPushedMessageShowsANotificationThatOpensMyMessages() throws Exception {
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.channels("[{\"title\":\"头条\"}]");
        // the home tab starts the push SDK and registers the app's intent service
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // sendMessage must report true, and it queues the delivery intent that is read next.
        assertTrue(PushManager.getInstance().sendMessage(app, "您有一条新消息".getBytes("UTF-8")));
        Intent delivery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IntentService.class.getName(), delivery.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, which runs the service's handling of
        // the delivery.
        Robolectric.buildService(IntentService.class, delivery).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("您有一条新消息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // what a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyMessageAty.class.getName(), tap.getComponent().getClassName());
    }
}
