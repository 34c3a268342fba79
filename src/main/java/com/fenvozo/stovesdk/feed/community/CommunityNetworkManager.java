/*
 * Sends community API calls through Volley: two JSON POSTs that get or refresh the online access
 * token, and two multipart uploads for feed media and a character image. Each method takes its URL
 * from an OnlineSetting config key when that key holds a non-empty value, and otherwise falls back
 * to a built-in path. It then adds the headers from getCommonHeader and queues the request.
 * Replies and errors reach the caller only through mCommunityNetworkManagerListener, a single
 * field that every call overwrites before queuing.
 */
package com.fenvozo.stovesdk.feed.community;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdk.feed.network.JsonRequest;
import com.fenvozo.stovesdk.feed.network.MultipartRequest;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNetworkManager extends CommunityServer {
    private static final String TAG = "CommunityNetworkManager";

    /**
     * The field is read when a reply arrives, not captured per request. If a second call starts
     * before the first answers, both answers go to the second caller's listener.
     */
    private CommunityNetworkManagerListener mCommunityNetworkManagerListener;

    /**
     * Posts the stored mobile access token and passes the parsed JSONObject reply, or the
     * VolleyError, to the listener. The default URL is App.QOS_API followed by
     * GetOnlineAccessToken.
     */
    public void issueOnlineAccessToken(final Context context, CommunityNetworkManagerListener cLstn) {

        mCommunityNetworkManagerListener = cLstn;

        String url;
        // Both checks are needed: the key must exist and its value must be non-empty. Otherwise a
        // blank override would replace the built-in URL.
        if(OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL")
                && QosFeedUtils.isEmptyOrNullString(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL")) == false){
            url = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL");
        }else{
            url = App.QOS_API + "GetOnlineAccessToken";
        }


        StoveLogger.d(TAG, "getAccessToken url : " + url);

        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.d(TAG, "getAccessToken onResponse : " + response.toString());
                if (mCommunityNetworkManagerListener != null) {
                    mCommunityNetworkManagerListener.onResponse(response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mCommunityNetworkManagerListener != null) {
                    mCommunityNetworkManagerListener.onErrorResponse(error);
                }
            }
        };

        JSONObject jObj = new JSONObject();
        // A JSONException here is only logged, and the request is still sent with whatever the
        // body holds.
        try {

            jObj.put("mobile_access_token", CommunityAccessTokenManager.getMobileAccessToken(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = getCommonHeader(context);

        JsonRequest request = new JsonRequest(Method.POST, url, header, jObj, listener, errorListener);
        // Every call shares the SDK's one RequestQueue.
        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        queue.add(request);
    }

    /**
     * Same flow as issueOnlineAccessToken, but the body carries the refresh token and the default
     * path is GetReOnlineAccessToken.
     */
    void refreshOnlineAccessToken(final Context context, String refreshToken, CommunityNetworkManagerListener cLstn) {
        mCommunityNetworkManagerListener = cLstn;
        String url;
        if(OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL")
                && QosFeedUtils.isEmptyOrNullString(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL")) == false){
            url = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL");
        }else{
            url = App.QOS_API + "GetReOnlineAccessToken";
        }

        StoveLogger.d(TAG, "refreshOnlineAccessToken url : " + url);

        JSONObject jObj = new JSONObject();
        try {

            // With Android's org.json, a null refreshToken removes the key, so the body goes out
            // as an empty object.
            jObj.put("refresh_token", refreshToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = getCommonHeader(context);

        Listener<JSONObject> listener = new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.d(TAG, "refreshOnlineAccessToken onResponse : " + response.toString());
                if (mCommunityNetworkManagerListener != null)
                    mCommunityNetworkManagerListener.onResponse(response);

            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mCommunityNetworkManagerListener != null)
                    mCommunityNetworkManagerListener.onErrorResponse(error);
            }

        };

        JsonRequest request = new JsonRequest(Method.POST, url, header, jObj,
                listener, errorListener);
        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        queue.add(request);
    }

    /**
     * Builds a fresh map for each request, so a caller can add an authorization header without
     * affecting other requests. Example: API level 30 gives OS-Version "30", and a default locale
     * of Korean in Korea gives Accept-Language "ko-KR".
     */
    private HashMap<String, String> getCommonHeader(Context context) {
        HashMap<String, String> header = new HashMap<String, String>();

        header.put("gameno", QosFeedUtils.getGameNo());
        header.put("OS-Type", "A");
        header.put("OS-Version", Build.VERSION.SDK_INT + "");
        header.put("SDK-Version", "1.8.4");

        String strGdsInfo = StoveShare.getGdsInfo(context);
        // GDS-Info is sent only when StoveShare has a non-empty value; otherwise the header is
        // left out rather than sent blank.
        if(TextUtils.isEmpty(strGdsInfo) == false)
            header.put("GDS-Info", strGdsInfo);

        Locale primaryLoc = Locale.getDefault();
        // The country part is not checked, so a locale with only a language produces a value such
        // as "en-".
        if (primaryLoc.getLanguage() != null && primaryLoc.getLanguage().length() > 0) {
            header.put("Accept-Language", primaryLoc.getLanguage() + "-" + primaryLoc.getCountry());
        }
        return header;
    }

    /**
     * Uploads one media file with form fields taken from param. The reply reaches the listener as
     * a raw String, not parsed JSON, and the online access token goes in the Authorization header.
     */
    public void createFeedMedia(final Context context, HashMap<String, String> param, File mediaFile, CommunityNetworkManagerListener cLstn) {
        mCommunityNetworkManagerListener = cLstn;
        String url = "";
        if(OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_CREATE_MEDIA_URL")
                && QosFeedUtils.isEmptyOrNullString(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_CREATE_MEDIA_URL")) == false){
            url = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_CREATE_MEDIA_URL");
        }else{
            url = App.QOS_API + "CreateFeedMedia";
        }
        StoveLogger.d(TAG, "createFeedMeida url : " + url);

        Listener<String> listener = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                StoveLogger.d(TAG, "createFeedMedia onResponse : " + response);
                if (mCommunityNetworkManagerListener != null) {
                    mCommunityNetworkManagerListener.onResponse(response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.d(TAG, "createFeedMedia  onErrorResponse : " + error.toString());
                if (mCommunityNetworkManagerListener != null) {
                    mCommunityNetworkManagerListener.onErrorResponse(error);
                }
            }
        };

        HashMap<String, String> header = getCommonHeader(context);
        header.put("Authorization", CommunityAccessTokenManager.getOnlineAccessToken(context));

        MultipartRequest mr = new MultipartRequest(context, url, listener, errorListener, header);
        // These five fields are added without checking param. The fields below are sent only when
        // present and non-empty.
        mr.addString("access_token", param.get("access_token"));
        mr.addString("media_type", param.get("media_type"));
        mr.addString("media_file_size", param.get("media_file_size"));
        mr.addString("game_no", param.get("game_no"));
        mr.addString("reg_type", param.get("reg_type"));
        if (param.containsKey("card_no") && !TextUtils.isEmpty(param.get("card_no"))){
            mr.addString("card_no", param.get("card_no"));
        }
        if (param.containsKey("temp_card_no") && !TextUtils.isEmpty(param.get("temp_card_no"))) {
            mr.addString("temp_card_no", param.get("temp_card_no"));
        }
        try {
            // meta_content is URL-encoded as UTF-8 before it is added, so "a b&c" is sent as
            // "a+b%26c". If encoding throws, the field is left out and the upload still goes
            // ahead.
            if (param.containsKey("meta_content") && !TextUtils.isEmpty(param.get("meta_content")))
                mr.addString("meta_content", URLEncoder.encode(param.get("meta_content"), "UTF-8"));
        }catch(Exception e){
            e.printStackTrace();
        }
        if(param.containsKey("board_key") && !TextUtils.isEmpty(param.get("board_key")))
        {
            mr.addString("board_key", param.get("board_key"));
        }

        mr.addFile("media_file", mediaFile, "");

        // 15 second timeout with zero retries: a slow or failed upload reaches the error listener
        // once and Volley never resends it.
        mr.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        queue.add(mr);
    }

    /**
     * Uploads a profile image for the current account's nickname number. Unlike createFeedMedia,
     * the mobile access token goes in a lowercase authorization header, and the online access
     * token travels in the form body.
     */
    public void createCharacterImage(final Context context, File imageFile, CommunityNetworkManagerListener communityNetworkManagerListener) {
        mCommunityNetworkManagerListener = communityNetworkManagerListener;
        String url = "";

        if (OnlineSetting.getInstance().getConfigInfo().containsKey("CREATE_CHARACTER_IMAGE_URL")
                && QosFeedUtils.isEmptyOrNullString(OnlineSetting.getInstance().getConfigInfo().get("CREATE_CHARACTER_IMAGE_URL")) == false) {
            url = OnlineSetting.getInstance().getConfigInfo().get("CREATE_CHARACTER_IMAGE_URL");
        } else {
            // The fallback URL comes from getUrl with the /gameinfo path, not from App.QOS_API.
            url = getUrl("/gameinfo", "CreateCharacterImage");
        }

        StoveLogger.i(TAG, "createCharacterImage url : " + url);

        Listener<String> listener = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                StoveLogger.d(TAG, "createCharacterImage onResponse : " + response);
                if (mCommunityNetworkManagerListener != null) {
                    mCommunityNetworkManagerListener.onResponse(response);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.d(TAG, "createCharacterImage  onErrorResponse : " + error.toString());
                if (mCommunityNetworkManagerListener != null) {
                    mCommunityNetworkManagerListener.onErrorResponse(error);
                }
            }
        };

        HashMap<String, String> header = getCommonHeader(context);
        header.put("authorization", CommunityAccessTokenManager.getMobileAccessToken(context));

        MultipartRequest mr = new MultipartRequest(context, url, listener, errorListener, header);
        mr.addString("access_token", CommunityAccessTokenManager.getOnlineAccessToken(context));
        mr.addString("game_id", QosFeedUtils.getGameNo());
        // nickname_no is read from the account info at call time and sent as its decimal string.
        mr.addString("nickname_no", String.valueOf(Stove.getAccountInfo().getNicknameNo()));

        mr.addFile("profile_img", imageFile, "");

        mr.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));

        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        queue.add(mr);
    }

    /**
     * onResponse receives a JSONObject from the token calls and a String from the two uploads, and
     * onErrorResponse receives the VolleyError, so implementers must check the type.
     */
    public interface CommunityNetworkManagerListener {
        public void onResponse(Object response);

        public void onErrorResponse(Object error);
    }
}
