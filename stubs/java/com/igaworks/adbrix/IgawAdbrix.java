/*
 * Stand-in for the IGAWorks adbrix tracking calls: logs each call under the tag "IGAWorks".
 */
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;

/**
 * Each method here only logs, while the IGAWorks SDK records the event for its tracking.
 */
public class IgawAdbrix {
    private static final String TAG = "IGAWorks";

    public static void firstTimeExperience(String name) {
        Log.d(TAG, "firstTimeExperience " + name);
    }

    public static void firstTimeExperience(String name, String param) {
        Log.d(TAG, "firstTimeExperience " + name + " " + param);
    }

    public static void purchase(Context context, String productId, double price, IgawCommerce.Currency currency,
                                IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.d(TAG, "purchase " + productId + " " + price + " " + currency + " " + paymentMethod);
    }

    public static void retention(String name) {
        Log.d(TAG, "retention " + name);
    }

    public static void retention(String name, String param) {
        Log.d(TAG, "retention " + name + " " + param);
    }
}
