/*
 * Stand-in for the IGAWorks tracking SDK: a plain replacement that logs every call under the tag
 * "IGAWorks". receiveDeferredLink plays the SDK's server handing over a deferred deep link.
 */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.DeferredLinkListener;

public class IgawCommon {
    private static final String TAG = "IGAWorks";
    private static DeferredLinkListener sDeferredLinkListener;

    public static void startApplication(Context context) {
        Log.d(TAG, "startApplication");
    }

    public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
        Log.d(TAG, "setDeferredLinkListener");
        sDeferredLinkListener = listener;
    }

    public static void receiveDeferredLink(String link) {
        Log.d(TAG, "deferred link " + link);
        if (sDeferredLinkListener != null) {
            sDeferredLinkListener.onReceiveDeeplink(link);
        }
    }

    public static void startSession(Activity activity) {
        Log.d(TAG, "startSession");
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }
}
