/*
 * Hosts a web page that moves a stored Palmple login into a Stove login and reports results
 * through StoveNotifier, tagged with the request id taken from the launching intent. onCreateView
 * reads that id and the transfer URL from online config. layoutInit then wires the close button
 * and loads the URL, sending the stored ticket both as request headers and as cookies for the
 * URL's host. After that the page drives the flow through invoke, where it can read the ticket,
 * toggle the close button, overwrite or delete the stored Palmple info, close the view, or finish
 * the transfer. Finishing the transfer copies the returned account into Stove state and sends a
 * login result.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.Gson;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.data.qurare.LoginInfoResult;
import com.fenvozo.stovesdkcore.data.qurare.QurareFile;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mWvContent and mStoveJSBridge come from BaseWebFragment, and any bridge action not matched in
 * invoke falls through to the base implementation.
 */
public class QurareLoginWebFragment extends BaseWebFragment {
    private static final String TAG = "QurareLoginWebFragment";
    private Button mBtnClose;
    /**
     * Holds the value of the TRANSFER_PALMPLE_WEBVIEW_URL online config key, and stays null when
     * that key is missing or empty.
     */
    private String mTransferUrl;
    /**
     * Echoed in every BaseResult and LoginModel sent from here so the caller can match replies to
     * its request; it is null when the palmple_requestid extra is absent.
     */
    private String mRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getActivity().getIntent() != null) {
            mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        }

        // The key must exist and its value must be non-empty; otherwise the caller receives error
        // 39002 and the fragment finishes.
        if (OnlineSetting.getInstance().getConfigInfo().containsKey("TRANSFER_PALMPLE_WEBVIEW_URL")
                && !TextUtils.isEmpty(OnlineSetting.getInstance().getConfigInfo().get("TRANSFER_PALMPLE_WEBVIEW_URL"))) {
            mTransferUrl = OnlineSetting.getInstance().getConfigInfo().get("TRANSFER_PALMPLE_WEBVIEW_URL");
        } else {
            int errorCode = 39002;
            String errorMsg = "Need TRANSFER_PALMPLE_WEBVIEW_URL !";
            StoveToast.showDevToast(getActivity(), "TransferWebFragment", errorCode, errorMsg);
            StoveNotifier.notifyBaseModel(new BaseResult(30, mRequestId, errorCode, errorMsg));
            finish();
        }

        View v = inflater.inflate(
                S.getLayoutId(getActivity(), "qurare_login_webview_fragment"),
                container, false);

        layoutInit(v);

        return v;
    }

    private void layoutInit(View v) {

        // The native close button counts as a user cancel and reports 39003 before finishing.
        mBtnClose = (Button) v.findViewById(com.fenvozo.stovesdk.R.id.btnClose);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StoveNotifier.notifyBaseModel(new BaseResult(30, mRequestId, 39003, "User canceled"));

                finish();
            }
        });

        mWvContent = (WebView) v.findViewById(S
                .getIdsId(getActivity(), "webview"));

        // Headers passed to loadUrl apply only to this first request, so setWebViewCookies puts
        // the same three values into cookies for later requests to the host.
        HashMap<String, String> headerMap = new HashMap<String, String>();

        JSONObject loginInfo = QurareFile.getLoginInfo(getContext());

        // With no stored ticket the page loads with no headers and gets no Palmple cookies.
        boolean existUserInfo = QurareFile.existTicket(loginInfo);

        if (existUserInfo) {
            headerMap.put("transfer_token", QurareFile.getTicket(loginInfo));
            headerMap.put("member_no", String.valueOf(QurareFile.getMemberNo(loginInfo)));
            headerMap.put("login_type", String.valueOf(QurareFile.getLoginType(loginInfo)));

            StoveLogger.i(TAG, "QurareFile.getNickname : " + QurareFile.getNickname(loginInfo));
        }

        // A malformed URL only skips the cookie setup; the page load below still runs.
        try {
            setWebViewCookies(mTransferUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        loadUrl(mTransferUrl, headerMap);
    }

    /**
     * Removes every WebView cookie, not just those of this host, then sets transfer_token,
     * member_no and login_type for the host when a ticket is stored.
     */
    private void setWebViewCookies(String urlString) throws MalformedURLException {

        URL url = new URL(urlString);
        String host = url.getHost();

        CookieManager cookieManager = CookieManager.getInstance();

        // Before Lollipop, changes are flushed with CookieSyncManager. From Lollipop on,
        // removeAllCookies runs asynchronously and its callback only logs whether anything was
        // removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    StoveLogger.d(TAG, "removeAllCookies onReceiveValue : " + value);
                }
            });
        }

        cookieManager.setAcceptCookie(true);

        JSONObject loginInfo = QurareFile.getLoginInfo(getContext());

        boolean existUserInfo = QurareFile.existTicket(loginInfo);

        if (existUserInfo) {
            // Each cookie is a bare name=value pair with no expiry attribute, so it lasts only for
            // the session.
            cookieManager.setCookie(host, "transfer_token=" + QurareFile.getTicket(loginInfo));
            cookieManager.setCookie(host, "member_no=" + QurareFile.getMemberNo(loginInfo));
            cookieManager.setCookie(host, "login_type=" + QurareFile.getLoginType(loginInfo));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }

        StoveLogger.d(TAG, "host : " + host);
        // Logs only whether a cookie exists for the URL, never the token itself.
        StoveLogger.d(TAG, "cookie set : " + (cookieManager.getCookie(urlString) != null));
    }

    @Override
    public void invoke(String action, final String args) throws Throwable {

        StoveLogger.i(TAG, "invoke action : " + action);

        if ("finishedTransfer".equals(action)) {
            StoveLogger.d(TAG, "action : " + action);

            finishedTransfer(args);

        } else if ("getPalmpleTicket".equals(action)) {

            // On success the reply is a JSON string with transfer_token, member_no and login_type,
            // and the error slot is null. Without a ticket, the error object is passed in both
            // slots.
            JSONObject loginInfo = QurareFile.getLoginInfo(getContext());

            boolean existUserInfo = QurareFile.existTicket(loginInfo);

            if (existUserInfo) {
                JSONObject returnJSONObject = new JSONObject();

                returnJSONObject.put("transfer_token", QurareFile.getTicket(loginInfo));
                returnJSONObject.put("member_no", QurareFile.getMemberNo(loginInfo));
                returnJSONObject.put("login_type", QurareFile.getLoginType(loginInfo));

                mStoveJSBridge.callback("getPalmpleTicket", null, returnJSONObject.toString());
            } else {
                mStoveJSBridge.callback("getPalmpleTicket", StoveJSBridge.buildError("error", "empty"), StoveJSBridge.buildError("error", "empty"));
            }

        } else if ("closeButtonVisibility".equals(action)) {
            // Visibility is a view change, so it is posted to the UI thread instead of running on
            // the caller's thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCloseButtonVisibility(args);
                }
            });

        } else if ("palmpleLoginInfo".equals(action)) {

            overWritePalmpleLoginInfo(args);

        } else if ("closeWebview".equals(action)) {

            // Closing from the page reports success with code 0, unlike the native close button,
            // which reports a cancel.
            StoveNotifier.notifyBaseModel(new BaseResult(30, mRequestId, 0, "Success"));
            finish();

        } else if ("deletePalmpleLoginInfo".equals(action)) {
            // Deletes the stored Palmple data without any callback to the page or result to the
            // caller.
            QurareFile.clearPalmpleDir(getActivity());

        } else {
            super.invoke(action, args);
        }
    }

    /**
     * Expects an account_info object plus access_token, expires_in, p_member_no, p_member_id and
     * p_nickname. Any missing key throws JSONException, which is reported as 39002 and finishes
     * the fragment. Empty args instead get an error callback and the fragment stays open.
     */
    private void finishedTransfer(String args) {
        if (TextUtils.isEmpty(args)) {
            mStoveJSBridge.callback("finishedTransfer", StoveJSBridge.buildError("error", "empty"), StoveJSBridge.buildError("error", "empty"));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(args);

                Gson gson = new Gson();

                AccountInfo accountInfo = gson
                        .fromJson(jsonObject.getJSONObject("account_info")
                                        .toString(),
                                AccountInfo.class);

                String accessToken = jsonObject.getString("access_token");
                long expireIn = jsonObject.getLong("expires_in");

                String pMemberNo = jsonObject.getString("p_member_no");
                String pMemberId = jsonObject.getString("p_member_id");
                String pMemberNickname = jsonObject.getString("p_nickname");

                // The account, access token and expiry are stored before notifyLogin is sent
                // below.
                Stove.setAccountInfo(accountInfo);
                Stove.setAccessToken(getActivity(), accessToken);
                Stove.setExpiresIn(expireIn);
                Stove.setExpire_time(getActivity(),
                        Stove.getNewExpiresTime());

                StoveShare.setLoginRefreshToken(getActivity(),
                        accountInfo.getRefresh_token());
                StoveShare.setLoginType(getActivity(),
                        accountInfo.getAccount_type());

                LoginInfo loginInfo = new LoginInfo();
                // An account type other than 1 or 0 gets neither a recent-login entry nor a guest
                // refresh token, but the login still completes.
                loginInfo.setAccountType(accountInfo.getAccount_type());

                // 1: member, 0: guest
                if (accountInfo.getAccount_type() == 1) {
                    StoveLoginInfoManager.addRecentLoginInfo(
                            getActivity(), accountInfo);
                } else if (accountInfo.getAccount_type() == 0) {
                    StoveShare.setGuestRefreshToken(getActivity(),
                            accountInfo.getRefresh_token());
                }

                loginInfo.setMemberId(accountInfo.getMemberId());
                loginInfo.setMemberNo(accountInfo.getMember_no());
                loginInfo.setNickname(accountInfo.getAccount_nickname());
                loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
                loginInfo.setGame_access_token(accountInfo.getGame_access_token());

                // The Palmple-side ids come from the top level of args, not from account_info.
                loginInfo.setP_member_no(pMemberNo);
                loginInfo.setP_member_id(pMemberId);
                loginInfo.setP_nickname(pMemberNickname);

                StoveLogger.i(TAG, "jsonObject.getString(\"p_member_no\") : " + jsonObject.getString("p_member_no"));
                StoveLogger.i(TAG, "accountInfo.getMember_id : " + accountInfo.getMember_id());
                StoveLogger.i(TAG, "accountInfo.getRefresh_token exists : " + !TextUtils.isEmpty(accountInfo.getRefresh_token()));

                StoveToast.showDevToast(getActivity(), "Transfer & Login", 0, "Success");
                StoveNotifier.notifyLogin(new LoginModel(30, mRequestId, 0, "Success", loginInfo));

                // Stored Palmple data is cleared only after the login has been reported, and only
                // while it still holds a ticket.
                JSONObject loginInfoJSon = QurareFile.getLoginInfo(getContext());

                if (QurareFile.existTicket(loginInfoJSon))
                    QurareFile.clearPalmpleDir(getActivity());

                finish();

            } catch (JSONException e) {
                e.printStackTrace();

                StoveNotifier.notifyBaseModel(new BaseResult(30, mRequestId, 39002, "Invalid Param"));
                finish();
            }
        }
    }

    /**
     * Expects JSON such as {"visible":true}. A missing key hides the button, while params that
     * fail to parse show it.
     */
    private void setCloseButtonVisibility(String params) {

        try {
            JSONObject jsonObject = new JSONObject(params);
            boolean visible = jsonObject.optBoolean("visible", false);

            if (visible)
                mBtnClose.setVisibility(View.VISIBLE);
            else
                mBtnClose.setVisibility(View.GONE);

        } catch (Exception e) {
            e.getStackTrace();
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }

    // JS 에서 불리는 함수
    private void overWritePalmpleLoginInfo(String params) {

        try {
            JSONObject loginInfoJSObject = new JSONObject(params);

            // Only a transfer_yn of N, in any letter case, overwrites the stored info; a missing
            // key yields an empty string and nothing is written.
            if (loginInfoJSObject.optString("transfer_yn", "").equalsIgnoreCase("N")) {

                String loginInfo = loginInfoJSObject.getJSONObject("login_info").toString();

                if (loginInfo != null) {

                    Gson gson = new Gson();
                    LoginInfoResult loginInfoResult = gson.fromJson(loginInfo, LoginInfoResult.class);

                    String ticket = loginInfoResult.getTransfer_token();

                    // An empty transfer_token is replaced with a fixed value, so the saved record
                    // always carries a non-empty ticket.
                    if (TextUtils.isEmpty(ticket))
                        loginInfoResult.setTransfer_token("1111111111");

                    QurareFile.overwriteLoginInfo(getActivity(), loginInfoResult);
                }
            }

        } catch (JSONException e) {
            // A parse error or a missing login_info leaves the stored info unchanged, and nothing
            // is reported back to the page.
            e.printStackTrace();
        }
    }

    @Override
    public void invalidateNavigation(boolean isHome, boolean isBack, boolean isForward) {

    }

}
