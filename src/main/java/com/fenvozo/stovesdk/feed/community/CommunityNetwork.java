package com.fenvozo.stovesdk.feed.community;

import android.content.Context;

import com.android.volley.VolleyError;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community requests behind ResFromNet, with their request ids. Issued and refreshed tokens
 * are stored before the response is passed on; a media upload passes on its temp card number.
 */
public class CommunityNetwork {
    private static final String TAG = "CommunityNetwork";
    private static final int REQ_ISSUE_ACCESS_TOKEN = 1;
    private static final int REQ_REFRESH_ACCESS_TOKEN = 2;
    private static final int REQ_CREATE_FEED_MEDIA = 3;

    private final Context mContext;
    private final ResFromNet mResFromNet;
    private final CommunityNetworkManager mManager = new CommunityNetworkManager();

    public CommunityNetwork(Context context, ResFromNet resFromNet) {
        mContext = context;
        mResFromNet = resFromNet;
    }

    public void issueOnlineAccessToken() {
        mManager.issueOnlineAccessToken(mContext, new NetworkListener(REQ_ISSUE_ACCESS_TOKEN));
    }

    public void refreshOnlineAccessToken() {
        mManager.refreshOnlineAccessToken(mContext, CommunityAccessTokenManager.getOnlineRefreshToken(mContext),
                new NetworkListener(REQ_REFRESH_ACCESS_TOKEN));
    }

    public void createFeedMedia(HashMap<String, String> param, File mediaFile) {
        mManager.createFeedMedia(mContext, param, mediaFile, new NetworkListener(REQ_CREATE_FEED_MEDIA));
    }

    private class NetworkListener implements CommunityNetworkManager.CommunityNetworkManagerListener {
        private final int mReqId;

        NetworkListener(int reqId) {
            mReqId = reqId;
        }

        @Override
        public void onResponse(Object response) {
            try {
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject((String) response);
                if (json.optInt("return_code", -1) != 0) {
                    mResFromNet.onCommonError(mReqId, json);
                } else if (mReqId == REQ_CREATE_FEED_MEDIA) {
                    mResFromNet.onResponse(mReqId, json.getJSONObject("context").getString("temp_card_no"));
                } else {
                    CommunityAccessTokenManager.setOnlineAccessToken(mContext, json.getString("access_token"),
                            json.optString("refresh_token"));
                    mResFromNet.onResponse(mReqId, json);
                }
            } catch (JSONException e) {
                StoveLogger.e(TAG, "response error...", e);
                mResFromNet.onCommonError(mReqId, response);
            }
        }

        /**
         * Passes on the error body's JSON when the server sent one, else the VolleyError.
         */
        @Override
        public void onErrorResponse(Object error) {
            Object body = error;
            VolleyError volleyError = (VolleyError) error;
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                try {
                    body = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                } catch (Exception e) {
                    StoveLogger.e(TAG, "error body is not JSON", e);
                }
            }
            mResFromNet.onErrorResponse(mReqId, body);
        }
    }
}
