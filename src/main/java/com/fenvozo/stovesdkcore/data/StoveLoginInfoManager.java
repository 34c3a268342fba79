/*
 * Keeps a JSON list of recently logged-in accounts in preferences, newest first.
 */
package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;

import java.util.ArrayList;
import java.util.List;

/**
 * The member accounts that logged in on this device, most recent first, one entry per member.
 */
public class StoveLoginInfoManager {
    private static final String PREFERENCES = "stove_login_info";
    private static final String KEY_RECENT = "recent_login_info";

    /**
     * Puts the given account at the front and drops any older entry with the same member_no. For
     * example, a stored [A(7), B(9)] plus a new B(9) becomes [B(9), A(7)]. A missing list is read
     * as "[]". The list has no cap, so it grows by one for each new member.
     */
    public static void addRecentLoginInfo(Context context, AccountInfo accountInfo) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        List<AccountInfo> recent = StoveGson.gson.fromJson(preferences.getString(KEY_RECENT, "[]"),
                new TypeToken<List<AccountInfo>>() {}.getType());
        List<AccountInfo> updated = new ArrayList<AccountInfo>();
        updated.add(accountInfo);
        for (AccountInfo info : recent) {
            if (info.getMember_no() != accountInfo.getMember_no()) {
                updated.add(info);
            }
        }
        preferences.edit().putString(KEY_RECENT, StoveGson.gson.toJson(updated)).apply();
    }
}
