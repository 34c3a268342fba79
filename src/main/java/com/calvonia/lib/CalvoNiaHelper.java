/*
 * Static bridge between native game code and Android services. init loads the native library named
 * in the activity's meta-data, builds the clipboard, share, device, photo-picker, Stove and Igaw
 * helpers, and stores the activity in static fields that the static methods read. init must run
 * first; until then those fields are null, and calls such as vibrate or copyToClipboard fail. The
 * activity's lifecycle callbacks are forwarded to the helpers and also set _screenWasOn. Work that
 * needs the UI thread is posted with runOnUiThread, so those methods return before it runs.
 */
package com.calvonia.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.cpp.AppActivity;

public class CalvoNiaHelper {
    private static final String DEFAULT_LIB_NAME = "main";
    private static final String META_DATA_LIB_NAME = "android.app.lib_name";

    /**
     * Set once init succeeds. Later init calls return true at once, without reloading the library
     * or replacing helpers, even when they pass a different activity.
     */
    private static boolean sInited = false;
    private static String ImageName = null;
    private static String ImagePath = null;

    private static ClipboardCompat sClipboardCompat = null;
    private static ShareManager sShareManager = null;
    private static DeviceStatus sDeviceStatus = null;
    private static AlbumPhotoPicker sAlbumPhotoPicker = null;
    private static StoveClient sStoveClient = null;
    /**
     * Stays null until connectTapjoy, which is why each Tapjoy wrapper and lifecycle call checks
     * it.
     */
    private static TapjoyClient sTapjoyClient = null;
    private static IgawClient sIgawClient = null;
    private static Vibrator sVibrator;

    /**
     * The activity passed to init. It serves as the Context, as the target of runOnUiThread, and
     * is cast to AppActivity in loadRewardedVideoAd.
     */
    private static Activity _activitiy = null;
    /**
     * True after onStart or onResume and false after onStop or onPause; setScreenWasOn can also
     * set it directly.
     */
    private static boolean _screenWasOn = false;


    public boolean init(Activity activity) {
        if (sInited)
            return sInited;

        try {
            PackageManager pm = activity.getPackageManager();
            // Reads this activity's manifest meta-data; when the activity has none, no library is
            // loaded here.
            ActivityInfo ai = pm.getActivityInfo(activity.getIntent().getComponent(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                String libName = ai.metaData.getString(META_DATA_LIB_NAME);
                if (libName != null) {
                    // The library comes from android.app.lib_name, else "main". It must be loaded
                    // before any native method in this package is called.
                    System.loadLibrary(libName);
                } else {
                    System.loadLibrary(DEFAULT_LIB_NAME);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception, so it is rethrown unchecked and init
            // fails instead of continuing half set up.
            throw new RuntimeException("Error getting activity info", e);
        }

        sClipboardCompat = new ClipboardCompat(activity);
        sShareManager = new ShareManager(activity);
        sDeviceStatus = new DeviceStatus(activity);
        sAlbumPhotoPicker = new AlbumPhotoPicker(activity);

        sStoveClient = new StoveClient(activity);
        sIgawClient = new IgawClient(activity);

        sVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        _activitiy = activity;
        sInited = true;

        return sInited;
    }

    /**
     * sStoveClient is used without a null check here and in the other lifecycle methods, so init
     * must have run first; the Igaw calls are guarded.
     */
    public void onCreate() {
        sStoveClient.stoveOnCreate();

        if (sIgawClient != null)
            sIgawClient.onCreate();
    }

    public void onDestroy() {
        sStoveClient.stoveOnDestroy();

        if (sIgawClient != null)
            sIgawClient.onDestroy();
    }

    public void onStart() {
        sStoveClient.stoveOnStart();

        // The Tapjoy client only gets start and stop once connectTapjoy has created it.
        if (sTapjoyClient != null)
            sTapjoyClient.onStart();

        if (sIgawClient != null)
            sIgawClient.onStart();

        _screenWasOn = true;
    }

    public void onStop() {
        sStoveClient.stoveOnStop();

        if (sTapjoyClient != null)
            sTapjoyClient.onStop();

        if (sIgawClient != null)
            sIgawClient.onStop();

        _screenWasOn = false;
    }

    public void onPause() {
        sStoveClient.stoveOnPause();

        if (sIgawClient != null)
            sIgawClient.onPause();

        _screenWasOn = false;
    }

    public void onResume() {
        sStoveClient.stoveOnResume();

        if (sIgawClient != null)
            sIgawClient.onResume();

        _screenWasOn = true;
    }

    /**
     * Sums file sizes under dir recursively. listFiles returns null for a missing path, a plain
     * file or an unreadable folder, and that counts as 0. Example: a folder with a 100-byte file
     * and a subfolder holding a 50-byte file gives 150.
     */
    public static long getFolderSize(String dir) {
        File dirPath=new File(dir);
        File[] fileList = dirPath.listFiles();
        long size = 0l;
        if(fileList==null) return size;
        for(File childFile : fileList) {
            if (childFile.isDirectory() == true)
                size += CalvoNiaHelper.getFolderSize(childFile.getAbsolutePath());
            else
                size += childFile.length();
        }
        return size;
    }

    public static int getSystemSampleRate() {
        // The native output rate for the music stream, in Hz.
        return AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
    }

    public static int getSystemAudioBuffer() {
        int sampleRate = getSystemSampleRate(); //in HZ
        // The minimum AudioTrack buffer in bytes for 16-bit stereo at the native rate. The
        // platform returns a negative error code when it rejects these settings.
        return AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * The property exists only from API 17. Below that, or when it reads 0 (which getProperty
     * reports as null), 44100 Hz is used.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getOutputSampleRate() {
        int sampleRate = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String sampleRateStr = ((AudioManager)(_activitiy.getSystemService(Context.AUDIO_SERVICE))).getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            if (sampleRateStr != null)
                sampleRate = Integer.parseInt(sampleRateStr);
        }
        if (sampleRate == 0)
            sampleRate = 44100; // Default

        return sampleRate;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getOutputFramesPerBuffer() {
        int framesPerBufferInt = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String framesPerBuffer = ((AudioManager)(_activitiy.getSystemService(Context.AUDIO_SERVICE))).getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            if (framesPerBuffer != null)
                framesPerBufferInt = Integer.parseInt(framesPerBuffer);
        }
        if (framesPerBufferInt == 0)
            framesPerBufferInt = 256; // Default
        return framesPerBufferInt;
    }

    public static boolean hasLowLatencyFeature() {
        // Needs init to have set _activitiy.
        return _activitiy.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    public static void copyToClipboard(String str) {
        // The label "text" only reaches the clipboard on API 11 and later.
        sClipboardCompat.set("text", str);
    }

    public static void shareToSMS(final String message) {
        // Posted to the UI thread, so the share runs later, after this call has returned; the
        // Kakao and mail variants below work the same way.
        _activitiy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sShareManager.shareToSMS(message);
            }
        });
    }

    public static void shareToKakaoLink(final String message) {
        _activitiy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sShareManager.shareToKakaoLink(message);
            }
        });
    }


    public static void shareToMail(final String title, final String message) {
        _activitiy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sShareManager.shareToMail(title, message);
            }
        });
    }

    public static void vibrate (int ms) {
        // ms is a duration in milliseconds, widened to long for Vibrator.vibrate.
        sVibrator.vibrate(ms);
    }

    public static void cancelVibrate () {
        sVibrator.cancel();
    }

    public static  String getDeviceModel() {
        return sDeviceStatus.getDeviceModel();
    }

    public static String getDeviceID() {
        return sDeviceStatus.getDeviceID();
    }

    public static boolean getHeadsetStatus() {
        return sDeviceStatus.getHeadsetStatus();
    }

    public static boolean isNetworkAvailable() {
        return sDeviceStatus.isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        return sDeviceStatus.isWifiConnected();
    }

    public static String getAppVersion() {
        return sDeviceStatus.getAppVersion();
    }

    public static long getUsedMemory() {
        return sDeviceStatus.getUsedMemory();
    }

    public static long getFreeMemory() {
        return sDeviceStatus.getFreeMemory();
    }

    public static void pick(final String path, final float width, final float height) {
        // The picker is started on the UI thread. Its result comes back through onActivityResult,
        // which the activity must forward here.
        _activitiy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sAlbumPhotoPicker.pick(path, width, height);
            }
        });
    }

    public static String getImageName() {
        return ImageName;
    }

    // 지정된 키값의 로컬 노티를 설정한다.
    public static void fireLocalNotification(int key, String title, String body, int timeIntervalSinceNow) {
        // key is the PendingIntent request code. Firing again with the same key replaces the
        // pending alarm, and FLAG_UPDATE_CURRENT swaps in the new title and body.
        Context context = _activitiy;

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("body", body);
        alarmIntent.putExtra("title", title);

        // Converts seconds to milliseconds. The 1000L makes the product long, so a value like
        // 3,000,000 s does not overflow int. Example: 60 schedules the alarm 60,000 ms from now.
        long when = System.currentTimeMillis() + timeIntervalSinceNow * 1000L;

        PendingIntent sender = PendingIntent.getBroadcast(context, key, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC does not wake the device; a sleeping device gets the broadcast when it next wakes.
        am.set(AlarmManager.RTC, when, sender);
    }

    // 매치되는 키값의 로컬 노티를 삭제한다.
    public static void cancelLocalNotification(int key) {
        Context context = _activitiy;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // PendingIntents match on request code and intent identity, not extras, so this bare
        // intent with the same key finds the one fireLocalNotification scheduled.
        PendingIntent sender = PendingIntent.getBroadcast(context, key, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (sender != null) {
            alarmManager.cancel(sender);
            // Cancelling the PendingIntent as well as the alarm is what makes hasLocalNotification
            // report false for this key afterwards.
            sender.cancel();
        }
    }

    // 매치되는 키값의 로컬 노티가 설정되어 있는지 확인한다.
    public static boolean hasLocalNotification (int key) {
        Context context = _activitiy;

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating one, so this only reports whether a
        // matching PendingIntent exists for key.
        PendingIntent sender = PendingIntent.getBroadcast(context, key, alarmIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        return (sender != null);
    }

    public static void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public static String getImagePath() {
        return ImagePath;
    }

    public static void end() {}

    public static void callGC() {
        System.gc();
    }

    /**
     * Must be called from the activity's own onActivityResult, or picked images never reach the
     * picker.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 이미지 선택 callback
        sAlbumPhotoPicker.onActivityResult(requestCode, resultCode, data);
    }

    public static void openAppMarket() {
        // startActivity throws ActivityNotFoundException when no installed app handles the market:
        // scheme.
        _activitiy.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.fenvozo.themusician.google")));
    }

    public void setScreenWasOn (boolean state) {
        _screenWasOn = state;
    }

    public static boolean isScreenWasOn () {
        return _screenWasOn;
    }

    public static void connectTapjoy(String key) {
        // Creates and starts the client only once; later calls are ignored, even with another key.
        if (sTapjoyClient == null) {
            sTapjoyClient = new TapjoyClient(_activitiy);
            sTapjoyClient.setSdkKey(key);
            sTapjoyClient.onCreate();
        }
    }

    public static void setUserIDForTapjoy(String id) {
        // This and the other Tapjoy wrappers do nothing until connectTapjoy has run.
        if (sTapjoyClient != null)
            sTapjoyClient.setUserID(id);
    }

    public static void setUserLevelForTapjoy(int level) {
        if (sTapjoyClient != null)
            sTapjoyClient.setUserLevel(level);
    }

    public static void setUserCohortVariableForTapjoy(int index, String value) {
        if (sTapjoyClient != null)
            sTapjoyClient.setUserCohortVariable(index, value);
    }

    public static void trackEventForTapjoy(String name, String type, String value1, String value2) {
        if (sTapjoyClient != null)
            sTapjoyClient.trackEvent(name, type, value1, value2);
    }

    public static void trackEventForTapjoy(String name, String type, String value1, String value2, long amount) {
        if (sTapjoyClient != null)
            sTapjoyClient.trackEvent(name, type, value1, value2, amount);
    }

    public static void trackEventForTapjoy(String name, String type, String value1, String value2, String paramName, long paramAmount) {
        if (sTapjoyClient != null)
            sTapjoyClient.trackEvent(name, type, value1, value2, paramName, paramAmount);
    }

    public static void trackEventForTapjoy(String name, String type, String value1, String value2, String param1Name, long param1Amount, String param2Name, long param2Amount) {
        if (sTapjoyClient != null)
            sTapjoyClient.trackEvent(name, type, value1, value2, param1Name, param1Amount, param2Name, param2Amount);
    }

    public static void trackEventForTapjoy(String name, String type, String value1, String value2, String param1Name, long param1Amount, String param2Name, long param2Amount, String param3Name, long param3Amount) {
        if (sTapjoyClient != null)
            sTapjoyClient.trackEvent(name, type, value1, value2, param1Name, param1Amount, param2Name, param2Amount, param3Name, param3Amount);
    }

    public static void trackPurchaseForTapjoy(String item, String currencyCode, double price) {
        if (sTapjoyClient != null)
            sTapjoyClient.trackPurchase(item, currencyCode, price, null);
    }

    public static void startSessionForIgawCommon() {
        // init creates sIgawClient every time it runs past its guard, so the Igaw wrappers are
        // no-ops only before init.
        if (sIgawClient != null)
            sIgawClient.startSession();
    }

    public static void endSessionForIgawCommon() {
        if (sIgawClient != null)
            sIgawClient.endSession();
    }

    public static void setUserIDForIgawCommon(String id) {
        if (sIgawClient != null)
            sIgawClient.setUserID(id);
    }

    public static void firstTimeExperienceForIgawAdbrix(String activity) {
        if (sIgawClient != null)
            sIgawClient.firstTimeExperience(activity);
    }

    public static void firstTimeExperienceForIgawAdbrix(String activity, String parameter) {
        if (sIgawClient != null)
            sIgawClient.firstTimeExperience(activity, parameter);
    }

    public static void purchaseForIgawAdbrix(String productName, String currency, double price) {
        if (sIgawClient != null)
            sIgawClient.purchase(productName, currency, price, null);
    }

    public static void retentionForIgawAdbrix(String activity) {
        if (sIgawClient != null)
            sIgawClient.retention(activity);
    }

    public static void retentionForIgawAdbrix(String activity, String parameter) {
        if (sIgawClient != null)
            sIgawClient.retention(activity, parameter);
    }

    /**
     * Runs on the main thread, which web views and exception handling need.
     */
    public static void stoveInvoke(final int api_id) {
        // 웹뷰 실행, Exception 처리 등... 메인스레드...
        _activitiy.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                sStoveClient.invoke(api_id);
            }
        });
    }

    /**
     * Same UI-thread posting as the one-argument form, with params passed through to invoke.
     */
    public static void stoveInvoke(final int api_id, final String params) {
        // 웹뷰 실행, Exception 처리 등... 메인스레드...
        _activitiy.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                sStoveClient.invoke(api_id, params);
            }
        });
    }

    public static void loadRewardedVideoAd() {
        // The cast requires the activity given to init to be an AppActivity; otherwise a
        // ClassCastException is thrown on the UI thread.
        _activitiy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AppActivity)_activitiy).loadRewardedVideoAd();
            }
        });
    }

    // 닉네임 허용 문자: 한글 자모, 완성형 한글, 영문, 숫자
    public static final Pattern VALID_NICKNAME_REGEX =
            Pattern.compile("^[ㄱ-ㅎ가-힣a-zA-Z0-9]+$");

    /**
     * matches() must cover the whole string, and + needs at least one character. So "" fails,
     * "abc123가" passes, and "ab c" or "ab_c" fail. A null nickname throws NullPointerException
     * from matcher.
     */
    public static boolean validateNickname(String nickname) {
        Matcher matcher = VALID_NICKNAME_REGEX.matcher(nickname);
        return matcher.matches();
    }
}
