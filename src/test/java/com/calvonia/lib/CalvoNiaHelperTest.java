/*
 * Robolectric tests of the static helper API the game calls, each run against the activity the
 * harness starts. Results are read back through Robolectric shadows of system services, from the
 * next activity the app started, or from log lines captured per tag. Expected logs are compared as
 * whole newline-joined strings. The tests call the helpers with no setup beyond start(), and rely
 * on AppActivity having already bound the helper to that activity.
 */
package com.calvonia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.igaworks.IgawCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class CalvoNiaHelperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh activity, and the started intents and system services are read
        // from it.
        activity = TestHarness.startApp().get();
    }

    private static String log(String tag) {
        // Joins the captured messages for one tag with "\n". A tag with no messages gives "",
        // which the Tapjoy test checks before connecting.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private Intent nextStarted() {
        // Runs the tasks queued on the main looper first, so a start queued there is recorded
        // before it is read. Each read also removes that intent from the list.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void folderSizeAddsFilesInSubfolders() throws Exception {
        File root = temp.newFolder("songs");
        Files.write(new File(root, "a.bin").toPath(), new byte[300]);
        File sub = new File(root, "sub");
        sub.mkdirs();
        Files.write(new File(sub, "b.bin").toPath(), new byte[1200]);
        new File(root, "empty").mkdirs();

        // 300 bytes at the top plus 1200 in sub gives 1500; the empty folder adds nothing.
        assertEquals(1500, CalvoNiaHelper.getFolderSize(root.getPath()));
        // A path that does not exist counts as 0 instead of failing.
        assertEquals(0, CalvoNiaHelper.getFolderSize(new File(root, "missing").getPath()));
    }

    @Test
    public void audioFactsFallBackWhenTheDeviceReportsNoRate() {
        // The host's audio system reports no output rate or buffer size.
        assertEquals(44100, CalvoNiaHelper.getOutputSampleRate());
        assertEquals(256, CalvoNiaHelper.getOutputFramesPerBuffer());
        // These two have no fallback: the rate is 0 and the buffer size is negative.
        assertEquals(0, CalvoNiaHelper.getSystemSampleRate());
        assertTrue(CalvoNiaHelper.getSystemAudioBuffer() < 0);
        assertFalse(CalvoNiaHelper.hasLowLatencyFeature());
        // The low-latency check follows the package manager's feature flag, which stays false
        // until the shadow declares it.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, true);
        assertTrue(CalvoNiaHelper.hasLowLatencyFeature());
    }

    @Test
    public void copiesTextToTheClipboard() {
        CalvoNiaHelper.copyToClipboard("score 9800");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold the text unchanged.
        assertEquals("score 9800", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharesBySmsKakaoAndMail() {
        CalvoNiaHelper.shareToSMS("play with me");
        Intent sms = nextStarted();
        // The SMS share uses SENDTO with an empty smsto: address and puts the text in the sms_body
        // extra.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("play with me", sms.getStringExtra("sms_body"));

        CalvoNiaHelper.shareToKakaoLink("kakao text");
        Intent kakao = nextStarted();
        assertEquals(Intent.ACTION_SEND, kakao.getAction());
        // This share targets one app package with ACTION_SEND and puts the text in EXTRA_TEXT.
        assertEquals("com.kakao.talk", kakao.getPackage());
        assertEquals("kakao text", kakao.getStringExtra(Intent.EXTRA_TEXT));

        CalvoNiaHelper.shareToMail("title", "body");
        Intent mail = nextStarted();
        // The mail share uses mailto: with no address and puts the subject and body in the
        // standard extras.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vibratesAndCancels() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator shadow records the duration, and cancelVibrate must stop it.
        CalvoNiaHelper.vibrate(250);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        CalvoNiaHelper.cancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void reportsDeviceStatus() {
        assertEquals(android.os.Build.MODEL, CalvoNiaHelper.getDeviceModel());
        // Expected values on the Robolectric device: an empty device id, no headset, network up,
        // no Wi-Fi, app version 1.0, and positive memory figures.
        assertEquals("", CalvoNiaHelper.getDeviceID());
        assertFalse(CalvoNiaHelper.getHeadsetStatus());
        assertTrue(CalvoNiaHelper.isNetworkAvailable());
        assertEquals("1.0", CalvoNiaHelper.getAppVersion());
        assertTrue(CalvoNiaHelper.getUsedMemory() > 0);
        assertTrue(CalvoNiaHelper.getFreeMemory() > 0);
        assertFalse(CalvoNiaHelper.isWifiConnected());
    }

    @Test
    public void pickedPhotoIsScaledToFitAndSaved() throws Exception {
        File source = temp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Writes a 400x200 PNG as the file the pick result will point to.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String target = new File(temp.getRoot(), "profile.png").getPath();

        // Asks for a pick into target with 100x100 bounds, which must start an ACTION_PICK
        // activity.
        CalvoNiaHelper.pick(target, 100, 100);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancelled result leaves no image path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(CalvoNiaHelper.getImagePath());

        // Fitting 400x200 into 100x100 with one factor, min(100/400, 100/200) = 0.25, gives
        // 100x50, which is what the saved file must decode to.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertEquals(target, CalvoNiaHelper.getImagePath());
        Bitmap saved = BitmapFactory.decodeFile(target);
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
    }

    @Test
    public void localNotificationsAreScheduledCancelledAndPosted() {
        // Schedules two notifications with delays of 60 and 120.
        CalvoNiaHelper.fireLocalNotification(1, "Energy", "Your energy is full", 60);
        CalvoNiaHelper.fireLocalNotification(2, "Event", "A new event", 120);
        assertTrue(CalvoNiaHelper.hasLocalNotification(1));
        assertTrue(CalvoNiaHelper.hasLocalNotification(2));

        // Cancelling id 2 must leave id 1 scheduled.
        CalvoNiaHelper.cancelLocalNotification(2);
        assertFalse(CalvoNiaHelper.hasLocalNotification(2));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // A delay of 60 must put the alarm at least 59000 ms ahead, which leaves a second for the
        // time spent between the calls.
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() + 59000);
        // The intent saved in the alarm's PendingIntent is the one the system would deliver when
        // the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        // Delivering that intent to AlarmReceiver by hand must post a notification with the first
        // call's title and text.
        new AlarmReceiver().onReceive(activity, fired);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Energy", shadowOf(posted).getContentTitle());
        assertEquals("Your energy is full", shadowOf(posted).getContentText());
    }

    @Test
    public void opensTheMarketPage() {
        CalvoNiaHelper.openAppMarket();
        // The market URI must name the app's package id.
        assertEquals("market://details?id=com.fenvozo.themusician.google", nextStarted().getDataString());
    }

    @Test
    public void tapjoyTracksOnlyOnceConnected() {
        // Calls made before connectTapjoy must log nothing under the Tapjoy tag.
        CalvoNiaHelper.setUserIDForTapjoy("early");
        CalvoNiaHelper.trackEventForTapjoy("c", "n", "p1", "p2");
        assertEquals("", log("Tapjoy"));

        CalvoNiaHelper.connectTapjoy("sdk-key");
        // A second connect with another key must not log a second connect line; only the first key
        // appears below.
        CalvoNiaHelper.connectTapjoy("other-key");
        CalvoNiaHelper.setUserIDForTapjoy("user7");
        CalvoNiaHelper.setUserLevelForTapjoy(12);
        CalvoNiaHelper.setUserCohortVariableForTapjoy(1, "vip");
        CalvoNiaHelper.trackEventForTapjoy("c", "n", "p1", "p2");
        // trackEvent takes an optional value and up to three name-value pairs, each logged as
        // name=value.
        CalvoNiaHelper.trackEventForTapjoy("c", "n", "p1", "p2", 5);
        CalvoNiaHelper.trackEventForTapjoy("c", "n", "p1", "p2", "a", 1);
        CalvoNiaHelper.trackEventForTapjoy("c", "n", "p1", "p2", "a", 1, "b", 2);
        CalvoNiaHelper.trackEventForTapjoy("c", "n", "p1", "p2", "a", 1, "b", 2, "d", 3);
        CalvoNiaHelper.trackPurchaseForTapjoy("gems", "KRW", 1200);
        // The whole log in call order; the purchase price is logged as the double 1200.0, and the
        // line ends with null.
        assertEquals("connect sdk-key {TJC_OPTION_ENABLE_LOGGING=true}\nTapjoy connect Succeeded\nsetUserID user7\nsetUserLevel 12\n"
                + "setUserCohortVariable 1 vip\ntrackEvent c n p1 p2\ntrackEvent c n p1 p2 5\n"
                + "trackEvent c n p1 p2 a=1\ntrackEvent c n p1 p2 a=1 b=2\ntrackEvent c n p1 p2 a=1 b=2 d=3\n"
                + "trackPurchase gems KRW 1200.0 null", log("Tapjoy"));
    }

    @Test
    public void igaworksTracksAndOpensTheDeferredLink() {
        CalvoNiaHelper.setUserIDForIgawCommon("user7");
        CalvoNiaHelper.firstTimeExperienceForIgawAdbrix("tutorial");
        CalvoNiaHelper.firstTimeExperienceForIgawAdbrix("tutorial", "step2");
        CalvoNiaHelper.purchaseForIgawAdbrix("gems", "USD", 1200);
        CalvoNiaHelper.retentionForIgawAdbrix("stage");
        CalvoNiaHelper.retentionForIgawAdbrix("stage", "3");
        // endsWith allows earlier lines under the tag, such as those written at start-up, but the
        // rest must appear in call order.
        assertTrue(log("IGAWorks").endsWith("setUserId user7\nfirstTimeExperience tutorial\n"
                + "firstTimeExperience tutorial step2\npurchase gems 1200.0 KR_KRW MobilePayment\n"
                + "retention stage\nretention stage 3"));

        // A deferred link must open an ACTION_VIEW activity with the same URI, started from the
        // application rather than from the activity.
        IgawCommon.receiveDeferredLink("themusician://event/7");
        Intent view = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("themusician://event/7", view.getDataString());
    }

    @Test
    public void rewardedVideoAdIsRequestedFromTheAdSdk() {
        CalvoNiaHelper.connectTapjoy("sdk-key");
        CalvoNiaHelper.loadRewardedVideoAd();
        // Idling the looper lets the queued work and the placement callback run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log("Tapjoy").endsWith("requestContent rewarded_video"));
        // This line is the one AppActivity's placement listener writes on success, so the helper's
        // call must reach AppActivity.loadRewardedVideoAd.
        assertTrue(log("AppActivity").endsWith("rewarded video requested"));
    }

    @Test
    public void nicknamesAllowOnlyHangulLettersAndDigits() {
        // Accepted: Hangul syllables with a digit, and consonant jamo with Latin letters.
        assertTrue(CalvoNiaHelper.validateNickname("음악가7"));
        assertTrue(CalvoNiaHelper.validateNickname("ㄱㄴabc"));
        // Rejected: an empty string, a space, punctuation and a lone vowel jamo.
        assertFalse(CalvoNiaHelper.validateNickname(""));
        assertFalse(CalvoNiaHelper.validateNickname("a b"));
        assertFalse(CalvoNiaHelper.validateNickname("nick!"));
        assertFalse(CalvoNiaHelper.validateNickname("ㅏ"));
    }

    @Test
    public void recorderStartsPausesResumesAndStops() {
        Mp4Recorder recorder = new Mp4Recorder(activity);
        // Each call before stop returns null, including a second pause in a row.
        assertNull(recorder.startRecord(64000, 44100, "take.3gp"));
        assertNull(recorder.pauseRecord());
        assertNull(recorder.pauseRecord());
        assertNull(recorder.resumeRecord());
        recorder.stopRecord();
        // A second stop must not throw, and nothing may be playing afterwards.
        recorder.stopRecord();
        assertFalse(recorder.isPlayingRecord());
    }
}
