/*
 * Holds the settings in one process-wide map, created on the first getInstance call. load must run
 * before readers such as SocialLoginPresenter.request, or they get null for every key.
 */
package com.fenvozo.stovesdkcore.models.online;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK settings (server URLs, game number, upload quality), read from the settings file that
 * ships in the app's assets.
 */
public class OnlineSetting {
    private static final String TAG = "OnlineSetting";
    private static final String SETTING_FILE = "stove_setting.json";
    private static OnlineSetting sInstance;

    private final Map<String, String> mConfigInfo = new HashMap<String, String>();

    public static synchronized OnlineSetting getInstance() {
        if (sInstance == null) {
            sInstance = new OnlineSetting();
        }
        return sInstance;
    }

    /**
     * Returns the live map, not a copy, so a later load shows through to callers that already hold
     * it.
     */
    public Map<String, String> getConfigInfo() {
        return mConfigInfo;
    }

    public void load(Context context) {
        try {
            InputStream in = context.getAssets().open(SETTING_FILE);
            Map<String, String> settings = StoveGson.gson.fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<Map<String, String>>() {}.getType());
            in.close();
            // putAll adds to what is already there: a second load overwrites the keys it repeats
            // and keeps the rest.
            mConfigInfo.putAll(settings);
        } catch (IOException e) {
            // A missing or unreadable file is only logged; the map keeps its previous contents.
            StoveLogger.e(TAG, "Setting load error...", e);
        }
    }
}
