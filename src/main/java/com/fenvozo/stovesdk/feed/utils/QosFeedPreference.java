/*
 * Keeps the feed's access and refresh tokens in a private preferences file named qos_feed, reached
 * only through the static methods below. A token that was never stored reads back as an empty
 * string, so callers test for emptiness rather than null.
 */
package com.fenvozo.stovesdk.feed.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The feed's stored online access and refresh tokens.
 */
public class QosFeedPreference {
    private static final String PREFERENCES = "qos_feed";
    private static final String KEY_ACCESS_TOKEN = "feed_access_token";
    private static final String KEY_REFRESH_TOKEN = "feed_refresh_token";

    public static String getFeedAccessToken(Context context) {
        return getPreferences(context).getString(KEY_ACCESS_TOKEN, "");
    }

    public static String getFeedRefreshToken(Context context) {
        return getPreferences(context).getString(KEY_REFRESH_TOKEN, "");
    }

    /**
     * Both tokens go through one editor and are applied together, so they are stored as a pair;
     * apply updates the in-memory values at once and writes to disk in the background.
     */
    public static void setFeedTokens(Context context, String accessToken, String refreshToken) {
        getPreferences(context).edit()
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
