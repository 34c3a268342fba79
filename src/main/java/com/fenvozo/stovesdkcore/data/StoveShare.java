/*
 * Getters and setters over one private preferences file, stove_share; each setter writes a single
 * key with apply. Strings that were never stored read back as empty, and the guest fragment flag
 * reads back as false.
 */
package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Login state kept in preferences: refresh tokens, login type, the one-time guest flag and the
 * GDS info sent to the servers.
 */
public class StoveShare {
    private static final String PREFERENCES = "stove_share";
    private static final String KEY_LOGIN_REFRESH_TOKEN = "login_refresh_token";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_GUEST_REFRESH_TOKEN = "guest_refresh_token";
    private static final String KEY_GUEST_FRAGMENT_OK = "guest_fragment_ok";
    private static final String KEY_GDS_INFO = "gds_info";

    public static String getLoginRefreshToken(Context context) {
        return getPreferences(context).getString(KEY_LOGIN_REFRESH_TOKEN, "");
    }

    /**
     * apply updates the in-memory value at once, so a following getLoginRefreshToken returns the
     * new token even before the disk write ends.
     */
    public static void setLoginRefreshToken(Context context, String refreshToken) {
        getPreferences(context).edit().putString(KEY_LOGIN_REFRESH_TOKEN, refreshToken).apply();
    }

    public static void setLoginType(Context context, int loginType) {
        getPreferences(context).edit().putInt(KEY_LOGIN_TYPE, loginType).apply();
    }

    public static String getGuestRefreshToken(Context context) {
        return getPreferences(context).getString(KEY_GUEST_REFRESH_TOKEN, "");
    }

    public static void setGuestRefreshToken(Context context, String refreshToken) {
        getPreferences(context).edit().putString(KEY_GUEST_REFRESH_TOKEN, refreshToken).apply();
    }

    public static void removeGuestRefreshToken(Context context) {
        getPreferences(context).edit().remove(KEY_GUEST_REFRESH_TOKEN).apply();
    }

    /**
     * A guest counts as existing only while a non-empty guest refresh token is stored, so
     * removeGuestRefreshToken makes this false.
     */
    public static boolean isGuestExist(Context context) {
        return !TextUtils.isEmpty(getGuestRefreshToken(context));
    }

    /**
     * Stays false until setGuestFragmentOk(true) has been called.
     */
    public static boolean isGuestFragmentOk(Context context) {
        return getPreferences(context).getBoolean(KEY_GUEST_FRAGMENT_OK, false);
    }

    public static void setGuestFragmentOk(Context context, boolean ok) {
        getPreferences(context).edit().putBoolean(KEY_GUEST_FRAGMENT_OK, ok).apply();
    }

    /**
     * Empty when nothing is stored under gds_info.
     */
    public static String getGdsInfo(Context context) {
        return getPreferences(context).getString(KEY_GDS_INFO, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
