package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.stovesdkcore.models.AccountInfo;

/**
 * The logged-in account with its platform access token and expiry. The token and the expiry time
 * are kept in preferences as well, so they outlive the process.
 */
public class Stove {
    private static final String PREFERENCES = "stove";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRE_TIME = "expire_time";

    private static AccountInfo sAccountInfo;
    private static long sExpiresIn;

    public static AccountInfo getAccountInfo() {
        return sAccountInfo;
    }

    public static void setAccountInfo(AccountInfo accountInfo) {
        sAccountInfo = accountInfo;
    }

    public static String getAccessToken(Context context) {
        return getPreferences(context).getString(KEY_ACCESS_TOKEN, "");
    }

    public static void setAccessToken(Context context, String accessToken) {
        getPreferences(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Lifetime of the access token in seconds.
     */
    public static void setExpiresIn(long expiresIn) {
        sExpiresIn = expiresIn;
    }

    /**
     * Time in milliseconds at which a token issued now expires.
     */
    public static long getNewExpiresTime() {
        return System.currentTimeMillis() + sExpiresIn * 1000L;
    }

    public static void setExpire_time(Context context, long expireTime) {
        getPreferences(context).edit().putLong(KEY_EXPIRE_TIME, expireTime).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
