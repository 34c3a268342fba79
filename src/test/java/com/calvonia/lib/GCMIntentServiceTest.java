/*
 * Robolectric tests drive GCMIntentService by building the service with a chosen intent and
 * running one start command. They then check the registration id that GCMRegistrar stores and the
 * notifications posted to the shadowed NotificationManager. Helper push builds a RECEIVE intent
 * from alternating key/value extras, so a test can deliver several messages in a row. It then
 * waits with TestHarness.await until the posted list reaches the expected size.
 */
package com.calvonia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.net.URLEncoder;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * create() followed by startCommand(0, 1) runs onCreate and a single onStartCommand with flags
     * 0 and start id 1, so each call handles exactly one intent.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Extras come in key, value pairs, for example push("title", "t", "message", "m") puts two
     * extras; an odd count reads past the end at extras[i + 1] and throws.
     */
    private static Intent push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void startRegistersOnceAndKeepsTheId() throws Exception {
        AppActivity activity = TestHarness.startApp().get();
        // Starting the app must queue the registration service intent; taking it off the queue
        // here lets the later null check prove that registerGcm queued nothing new.
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals("com.calvonia.lib.GCMIntentService", registration.getComponent().getClassName());

        deliver(registration);
        TestHarness.await(() -> GCMRegistrar.getRegistrationId(app()).startsWith("APA91"));
        String regId = GCMRegistrar.getRegistrationId(app());

        // A second registerGcm while an id is already stored must neither start another service
        // nor change the id.
        GCMIntentService.registerGcm(activity);
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(regId, GCMRegistrar.getRegistrationId(app()));
    }

    @Test
    public void registrationErrorStoresNoId() throws Exception {
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        // The push after the failed registration shows that messages still post a notification
        // although no id was stored.
        deliver(push("title", "t", "message", "m"));
        TestHarness.await(() -> notifications().size() == 1);
        assertEquals("", GCMRegistrar.getRegistrationId(app()));
    }

    @Test
    public void pushMessagesPostDecodedNotificationsExceptResetsAndIncompleteOnes() throws Exception {
        // Of these three pushes only the third may post: the first carries CMD RST_FULL and the
        // second has no title, so the await expects exactly one notification.
        deliver(push("CMD", "RST_FULL", "title", "t", "message", "m"));
        deliver(push("message", "no title"));
        deliver(push("title", URLEncoder.encode("새 소식", "EUC-KR"), "message", URLEncoder.encode("이벤트 시작!", "EUC-KR")));

        TestHarness.await(() -> notifications().size() == 1);
        Notification posted = notifications().get(0);
        assertEquals("새 소식", shadowOf(posted).getContentTitle());
        assertEquals("이벤트 시작!", shadowOf(posted).getContentText());
        assertTrue(posted.getLargeIcon() != null);

        // A title with bare percent signs cannot be URL-decoded; the test expects it to be shown
        // as sent rather than dropped.
        deliver(push("title", "50% off", "message", "100%"));
        TestHarness.await(() -> notifications().stream().anyMatch(n -> "50% off".equals(shadowOf(n).getContentTitle())));
    }
}
