package com.fenvozo.stovesdk.api;

import android.app.Activity;
import android.content.Intent;

import com.fenvozo.stovesdk.StoveActivity;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.community.fragment.CommunityMainFragment;
import com.fenvozo.stovesdk.feed.OnlineAccessTokenManager;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;

import org.json.JSONObject;

/**
 * Entry point of the SDK: the game invokes screens and APIs by id, and every result comes back
 * through the observers as JSON.
 */
public class StoveSdk {
    private static final String TAG = "StoveSdk";
    /** Issues an online access token. */
    private static final int API_ISSUE_ONLINE_ACCESS_TOKEN = 401;
    /** Refreshes the online access token with the stored refresh token. */
    private static final int API_REFRESH_ONLINE_ACCESS_TOKEN = 402;
    private static final int LIFECYCLE_DESTROY = 9993;

    private static StoveSdk sInstance;

    public static synchronized StoveSdk getInstance() {
        if (sInstance == null) {
            sInstance = new StoveSdk();
        }
        return sInstance;
    }

    public void addStoveObserver(StoveNotifier.StoveObserver observer) {
        StoveNotifier.addObserver(observer);
    }

    public void onCreate(Activity activity) {
        OnlineSetting.getInstance().load(activity);
    }

    public void invoke(Activity activity, int id) {
        invoke(activity, id, new JSONObject());
    }

    public void invoke(Activity activity, int id, JSONObject json) {
        StoveLogger.i(TAG, "invoke " + id);
        switch (id) {
            case StoveUI.SUI_START:
            case StoveUI.SUI_QURARE_LOGIN:
                Intent intent = new Intent(activity, StoveActivity.class);
                intent.putExtra(StoveUI.SUI_NUMBER, id);
                intent.putExtra("palmple_requestid", json.optString("request_id", null));
                activity.startActivity(intent);
                break;
            case StoveUI.SUI_LAUNCHUI:
                CommunityMainFragment.newInstance(activity, null, json);
                break;
            case API_ISSUE_ONLINE_ACCESS_TOKEN:
                new OnlineAccessTokenManager(activity, json).issueOnlineAccessToken();
                break;
            case API_REFRESH_ONLINE_ACCESS_TOKEN:
                new OnlineAccessTokenManager(activity, json).refreshOnlineAccessToken();
                break;
            case LIFECYCLE_DESTROY:
                StoveProgress.destroyProgressBar();
                break;
            default:
                break;
        }
    }
}
