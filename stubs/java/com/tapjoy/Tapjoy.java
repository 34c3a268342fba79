/*
 * Stand-in for the Tapjoy ad and tracking SDK: a plain replacement that logs every call under the
 * tag "Tapjoy". connect answers through its listener: success for a non-empty SDK key.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static boolean sConnected = false;

    /**
     * This stub answers at once, succeeding exactly when the key is non-empty, while Tapjoy
     * connects in the background and calls the listener later.
     */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        Log.d(TAG, "connect " + sdkKey + " " + flags);
        sConnected = !TextUtils.isEmpty(sdkKey);
        if (sConnected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return sConnected;
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static void onActivityStart(Activity activity) {
        Log.d(TAG, "onActivityStart " + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        Log.d(TAG, "onActivityStop " + activity.getClass().getSimpleName());
    }

    public static void setUserID(String userId) {
        Log.d(TAG, "setUserID " + userId);
    }

    public static void setUserLevel(int level) {
        Log.d(TAG, "setUserLevel " + level);
    }

    public static void setUserCohortVariable(int index, String value) {
        Log.d(TAG, "setUserCohortVariable " + index + " " + value);
    }

    /**
     * The tracking calls here only log, while the Tapjoy SDK sends them on for tracking.
     */
    public static void trackEvent(String category, String name, String parameter1, String parameter2) {
        Log.d(TAG, "trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, long value) {
        Log.d(TAG, "trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2 + " " + value);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2,
                                  String value1Name, long value1) {
        Log.d(TAG, "trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2
                + " " + value1Name + "=" + value1);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2,
                                  String value1Name, long value1, String value2Name, long value2) {
        Log.d(TAG, "trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2
                + " " + value1Name + "=" + value1 + " " + value2Name + "=" + value2);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2,
                                  String value1Name, long value1, String value2Name, long value2,
                                  String value3Name, long value3) {
        Log.d(TAG, "trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2
                + " " + value1Name + "=" + value1 + " " + value2Name + "=" + value2 + " " + value3Name + "=" + value3);
    }

    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
        Log.d(TAG, "trackPurchase " + productId + " " + currencyCode + " " + price + " " + campaignId);
    }
}
