/*
 * Wraps one online access token request for a caller. The constructor takes the request id and API
 * id from the caller's JSON, and issue or refresh starts a CommunityNetwork call with this object
 * as the callback. Each callback tags the outcome with those ids and hands it to StoveNotifier:
 * success sends an OnlineAccessTokenResult, and every failure path sends a BaseResult.
 */
package com.fenvozo.stovesdk.feed;

import android.content.Context;

import com.fenvozo.stovesdk.feed.community.CommunityNetwork;
import com.fenvozo.stovesdk.feed.community.ResFromNet;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAccessTokenManager implements ResFromNet {

    private static final String TAG = "OnlineAccessTokenManager";
    private CommunityNetwork mCommunityNetwork;
    private Context mContext;
    private String mRequestId;
    private int mApiId;


    public OnlineAccessTokenManager(Context context, JSONObject jsonObject) {
        mContext = context;
        // getString runs first, so a missing request_id leaves both fields unset (null and 0). A
        // missing api_id keeps the request id and leaves the API id at 0. The object is built
        // either way.
        try {
            mRequestId = jsonObject.getString("request_id");
            mApiId = jsonObject.getInt("api_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCommunityNetwork = new CommunityNetwork(mContext, this);
    }

    public void issueOnlineAccessToken(){
        StoveLogger.i(TAG, "issueOnlineAccessToken");
        mCommunityNetwork.issueOnlineAccessToken();
    }

    public void refreshOnlineAccessToken(){
        StoveLogger.i(TAG, "refreshOnlineAccessToken");
        mCommunityNetwork.refreshOnlineAccessToken();
    }

    @Override
    public void onResponse(int reqID, Object response) {
        // The token is read from CommunityAccessTokenManager; the response object itself is
        // ignored here.
        String accessToken = CommunityAccessTokenManager.getOnlineAccessToken(mContext);

        OnlineAccessTokenResult onlineAccessTokenResult = new OnlineAccessTokenResult(
                mApiId, mRequestId, 0, "Success", accessToken
        );

        StoveNotifier.notifyOnlineAccessToken(onlineAccessTokenResult);
    }

    @Override
    public void onErrorResponse(int reqID, Object response) {
        // The defaults cover a null response and any response that is not a JSONObject. A
        // JSONObject with return_code "40101" but no return_message reports 40101 with the default
        // "Network Error" message.
        int errorCode = 39001;
        String errorMessage = "Network Error";
        if (response != null) {
            if (response instanceof JSONObject) {
                try {
                    JSONObject rsp = (JSONObject) response;
                    errorCode = Integer.parseInt(rsp.getString("return_code"));
                    errorMessage = rsp.getString("return_message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            BaseResult baseResult = new BaseResult(mApiId, mRequestId, errorCode, errorMessage);
            StoveNotifier.notifyBaseModel(baseResult);
        } else {
            BaseResult baseResult = new BaseResult(mApiId, mRequestId, errorCode, errorMessage);
            StoveNotifier.notifyBaseModel(baseResult);
        }
    }

    @Override
    public void onCommonError(int reqID, Object response) {
        // Reports the default network error whatever the response holds.
        int errorCode = 39001;
        String errorMessage = "Network Error";
        BaseResult baseResult = new BaseResult(mApiId, mRequestId, errorCode, errorMessage);
        StoveNotifier.notifyBaseModel(baseResult);
    }
}
