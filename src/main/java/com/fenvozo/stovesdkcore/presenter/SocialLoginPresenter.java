/*
 * Sends login, join and token requests to the platform API and hands the JSON replies back to
 * callers. Every call goes through request(), which adds the game number from OnlineSetting, shows
 * the shared progress dialog and queues a POST tagged with this presenter so that destroy() can
 * cancel it. Social logins first open the system account picker. The picker's result must be
 * passed to onActivityResult, which sends SocialLogin and reports to the listener stored by the
 * last login call. saveLoginInfo writes a successful login into the Stove and StoveShare stores.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdk.feed.network.JsonRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login requests to the platform API. Facebook and Google sign in with the provider's account
 * chosen on the device; the platform then logs that account in through SocialLogin.
 */
public class SocialLoginPresenter {
    private static final String TAG = "SocialLoginPresenter";
    /**
     * These request codes tell onActivityResult which picker answered; results with any other code
     * are ignored there.
     */
    private static final int REQUEST_FACEBOOK_SIGN_IN = 0x5F01;
    private static final int REQUEST_GOOGLE_SIGN_IN = 0x5F02;
    private static final int REQUEST_PERMISSION_ACCOUNTS = 0x5F03;
    /**
     * The account picker is filtered to one of these types, so it offers only that provider's
     * accounts.
     */
    private static final String ACCOUNT_TYPE_FACEBOOK = "com.facebook.auth.login";
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";

    public interface OnSocialLoginListener {
        void OnResult(JSONObject response);
    }

    private final Activity mActivity;
    private final RequestQueue mQueue;
    /**
     * Sent as login_yn, "Y" or "N", with each SocialLogin request; it stays false until setLogin
     * is called.
     */
    private boolean mIsLogin;
    /**
     * Holds the listener of the latest social login call. A second call made before the picker
     * returns replaces it, so the reply then goes to the newer listener.
     */
    private OnSocialLoginListener mSocialLoginListener;

    public SocialLoginPresenter(Activity activity) {
        mActivity = activity;
        mQueue = RequestManager.getInstance(activity).getRequestQueue();
    }

    public void setLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public void loginByFacebook(String requestId, OnSocialLoginListener listener) {
        StoveLogger.i(TAG, "loginByFacebook " + requestId);
        mSocialLoginListener = listener;
        chooseAccount(ACCOUNT_TYPE_FACEBOOK, REQUEST_FACEBOOK_SIGN_IN);
    }

    /**
     * Without the accounts permission this only asks for it; the answer comes back through
     * StartFragment.startPermissionResult, which calls here again once it is granted.
     */
    public void loginByGoogle(String requestId, OnSocialLoginListener listener) {
        StoveLogger.i(TAG, "loginByGoogle " + requestId);
        mSocialLoginListener = listener;
        // Activity.checkSelfPermission and requestPermissions exist only from API 23 on.
        if (mActivity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_PERMISSION_ACCOUNTS);
            return;
        }
        chooseAccount(ACCOUNT_TYPE_GOOGLE, REQUEST_GOOGLE_SIGN_IN);
    }

    private void chooseAccount(String accountType, int requestCode) {
        // Only the allowed account types are set: no account is preselected and no extra options
        // are passed. The picked account's name comes back in the KEY_ACCOUNT_NAME extra.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{accountType},
                null, null, null, null);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The chosen account signs in through SocialLogin; a cancelled choice does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, a cancelled pick or a missing intent returns early
        // and sends nothing.
        if ((requestCode != REQUEST_FACEBOOK_SIGN_IN && requestCode != REQUEST_GOOGLE_SIGN_IN)
                || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String socialType = requestCode == REQUEST_FACEBOOK_SIGN_IN ? "FACEBOOK" : "GOOGLE";
        // The listener is captured now, so the reply reaches the listener that started this login
        // even if a later call replaces the field.
        final OnSocialLoginListener listener = mSocialLoginListener;
        // The body holds social_type, social_id (the picked account name) and login_yn; request()
        // adds game_no to it.
        request("SocialLogin", json("social_type", socialType,
                "social_id", data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                "login_yn", mIsLogin ? "Y" : "N"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.OnResult(response);
            }
        }, null);
    }

    /**
     * No error listener is passed, so a network failure also comes to the listener, as the 39001
     * object.
     */
    public void loginByEmail(String memberId, String password, final OnSocialLoginListener listener) {
        request("Login", json("member_id", memberId, "password", password), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.OnResult(response);
            }
        }, null);
    }

    public void destroy() {
        // Cancels every queued request that request() tagged with this presenter; Volley then
        // delivers neither a response nor an error for them, so their listeners are not called.
        mQueue.cancelAll(this);
    }

    /**
     * Keeps the login in the same stores an account transfer uses: members go to the recent
     * login list, guests keep their refresh token.
     */
    public void saveLoginInfo(AccountInfo accInfo, long expiresIn, String accessToken, String refreshToken) {
        Stove.setAccountInfo(accInfo);
        Stove.setAccessToken(mActivity, accessToken);
        Stove.setExpiresIn(expiresIn);
        // setExpiresIn runs before getNewExpiresTime is read for the stored expire time.
        Stove.setExpire_time(mActivity, Stove.getNewExpiresTime());

        StoveShare.setLoginRefreshToken(mActivity, refreshToken);
        // The login refresh token and the type are kept for every account type. Only types 1 and 0
        // get the extra step below; any other value gets nothing more.
        StoveShare.setLoginType(mActivity, accInfo.getAccount_type());

        // 1: member, 0: guest
        if (accInfo.getAccount_type() == 1) {
            StoveLoginInfoManager.addRecentLoginInfo(mActivity, accInfo);
        } else if (accInfo.getAccount_type() == 0) {
            StoveShare.setGuestRefreshToken(mActivity, refreshToken);
        }
    }

    public void requestCheckUseGame(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Reads the guest refresh token from StoveFile, while requestAutologin reads it from
        // StoveShare.
        request("CheckUseGame", json("refresh_token", StoveFile.getGuestRefreshToken()), listener, errorListener);
    }

    public void requestAutologin(boolean isGuest, Response.Listener<JSONObject> listener) {
        // For a guest this uses the token that saveLoginInfo kept for type 0; otherwise it uses
        // the last login's refresh token, whatever the type.
        String refreshToken = isGuest ? StoveShare.getGuestRefreshToken(mActivity) : StoveShare.getLoginRefreshToken(mActivity);
        request("AutoLogin", json("refresh_token", refreshToken), listener, null);
    }

    public void requestGuestFragmentComplete(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        request("GuestFragmentComplete", json("refresh_token", StoveFile.getGuestRefreshToken()), listener, errorListener);
    }

    /**
     * With no member id and password the server joins a new guest.
     */
    public void requestJoin(String memberId, String password, int accountType, String nickname, String email,
                            int marketingAgree, String birthday, String phoneNo, Response.Listener<JSONObject> listener) {
        // org.json removes a key whose value is null, so a null member id or password leaves that
        // key out of the body instead of sending null.
        request("Join", json("member_id", memberId, "password", password, "account_type", accountType,
                "nickname", nickname, "email", email, "marketing_agree", marketingAgree,
                "birthday", birthday, "phone_no", phoneNo), listener, null);
    }

    /**
     * Posts the body to the platform API. Without an error listener a failed request reaches the
     * listener as return_code 39001 "Network Error".
     */
    private void request(String api, JSONObject body, final Response.Listener<JSONObject> listener,
                         final Response.ErrorListener errorListener) {
        // Both values come from the settings loaded by OnlineSetting.load. The api name is
        // appended to STOVE_API_URL as is, so a base ending in "/" plus "Join" gives the Join
        // endpoint.
        String gameNo = OnlineSetting.getInstance().getConfigInfo().get("GAME_NO");
        String url = OnlineSetting.getInstance().getConfigInfo().get("STOVE_API_URL") + api;
        HashMap<String, String> header = new HashMap<String, String>();
        // The game number goes out twice, in the gameno header and as game_no in the body; put
        // changes the caller's body object.
        header.put("gameno", gameNo);
        try {
            body.put("game_no", gameNo);
        } catch (JSONException e) {
            StoveLogger.e(TAG, "request body error...", e);
        }

        // The dialog is shown before the request is queued, and both callbacks dismiss it before
        // calling a listener, so it is gone by the time the listener runs.
        StoveProgress.showProgressBar(mActivity);
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, url, header, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveProgress.destroyProgressBar();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                } else {
                    listener.onResponse(json("return_code", 39001, "return_message", "Network Error"));
                }
            }
        });
        // The tag lets destroy() cancel all of this presenter's requests at once.
        jsonRequest.setTag(this);
        mQueue.add(jsonRequest);
    }

    /**
     * Takes keys and values in turn: an even count, with a String at each even index, or the cast
     * or the index fails. For example, json("return_code", 39001, "return_message", "Network
     * Error") gives {"return_code":39001,"return_message":"Network Error"}. A JSONException stops
     * the loop; it is logged and the pairs put so far are returned.
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            StoveLogger.e(TAG, "json error...", e);
        }
        return object;
    }
}
