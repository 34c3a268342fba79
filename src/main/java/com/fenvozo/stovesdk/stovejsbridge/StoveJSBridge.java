package com.fenvozo.stovesdk.stovejsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenvozo.stovesdk.fragment.BaseWebFragment;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge a page reaches as window.StoveJSBridge: invoke(action, args) runs the action in the
 * fragment, and callback answers the page by calling the page's own global function
 * stoveJSBridgeCallback(action, error, result).
 */
public class StoveJSBridge {
    public static final String NAME = "StoveJSBridge";
    private static final String TAG = "StoveJSBridge";

    private final BaseWebFragment mFragment;
    private final WebView mWebView;

    public StoveJSBridge(BaseWebFragment fragment, WebView webView) {
        mFragment = fragment;
        mWebView = webView;
    }

    @JavascriptInterface
    public void invoke(String action, String args) {
        try {
            mFragment.invoke(action, args);
        } catch (Throwable t) {
            StoveLogger.e(TAG, "invoke error : " + action, t);
            callback(action, buildError("error", String.valueOf(t.getMessage())), null);
        }
    }

    /**
     * error and result are JSON texts, or null.
     */
    public void callback(String action, String error, String result) {
        final String script = "stoveJSBridgeCallback(" + JSONObject.quote(action) + ", " + error + ", " + result + ")";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    public static String buildError(String key, String message) {
        JSONObject error = new JSONObject();
        try {
            error.put(key, message);
        } catch (JSONException e) {
            StoveLogger.e(TAG, "buildError", e);
        }
        return error.toString();
    }
}
