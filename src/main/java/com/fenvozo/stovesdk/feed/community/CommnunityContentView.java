package com.fenvozo.stovesdk.feed.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityParam;
import com.fenvozo.stovesdk.feed.community.data.GuestBookInfo;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The community web page. It loads with the online access token; the page reaches the SDK as
 * window.StoveCommunity to close the screen or to attach a file.
 */
public class CommnunityContentView extends FrameLayout {
    private static final String JS_INTERFACE = "StoveCommunity";

    private final WebView mWebView;
    private final int mUiNum;
    private final GuestBookInfo mInfo;
    private final FeedViewListener mListener;

    public CommnunityContentView(Context context, int uiNum, CommunityParam param, FeedViewListener listener) {
        this(context, uiNum, param, null, listener);
    }

    /**
     * A community screen loads at once; a media upload loads its temp card through
     * loadWebView(tempCardNo).
     */
    public CommnunityContentView(Context context, int uiNum, CommunityParam param, GuestBookInfo info, FeedViewListener listener) {
        super(context);
        mUiNum = uiNum;
        mInfo = info;
        mListener = listener;

        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new PageBridge(), JS_INTERFACE);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (QosFeedUtils.isCommunityMode(uiNum)) {
            loadWebView();
        }
    }

    public void loadWebView() {
        loadWebView(null);
    }

    public void loadWebView(String tempCardNo) {
        Uri.Builder builder = Uri.parse(QosFeedUtils.getCommunityUrl()).buildUpon()
                .appendQueryParameter("ui_num", String.valueOf(mUiNum));
        if (mInfo != null && !mInfo.is_mine()) {
            builder.appendQueryParameter("member_no", mInfo.getMember_no());
            builder.appendQueryParameter("nickname_no", mInfo.getNickname_no());
        }
        if (tempCardNo != null) {
            builder.appendQueryParameter("temp_card_no", tempCardNo);
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("access_token", CommunityAccessTokenManager.getOnlineAccessToken(getContext()));
        headers.put("gameno", QosFeedUtils.getGameNo());
        mWebView.loadUrl(builder.build().toString(), headers);
    }

    /**
     * Hands the picked file's uri to the page.
     */
    public void onAttachResult(Intent data) {
        mWebView.evaluateJavascript("onAttachResult(" + JSONObject.quote(String.valueOf(data.getData())) + ")", null);
    }

    /**
     * Pausing the web view stops any video the page is playing.
     */
    public void ifPlayingYoutubeThenStop() {
        mWebView.onPause();
    }

    private class PageBridge {
        @JavascriptInterface
        public void close() {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.closeContentView(0, "Success");
                }
            });
        }

        @JavascriptInterface
        public void attach(final String type) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.startAttach(type);
                }
            });
        }
    }
}
