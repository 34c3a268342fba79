/*
 * Base for screens that show a web page and talk to it through StoveJSBridge. loadUrl must run
 * after a subclass has set mWvContent: it enables JavaScript, creates the bridge and registers it
 * under the bridge's name, and reports back and forward state after each finished page. Actions a
 * subclass does not handle reach invoke here and are answered with an error.
 */
package com.fenvozo.stovesdk.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.Map;

/**
 * A screen showing a web page that talks to the SDK through StoveJSBridge.
 */
public abstract class BaseWebFragment extends StoveCoreFragment {
    private static final String TAG = "BaseWebFragment";

    protected WebView mWvContent;
    protected StoveJSBridge mStoveJSBridge;

    protected void loadUrl(String url, Map<String, String> headers) {
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // The bridge is created and registered before loadUrl, because an added interface takes
        // effect for pages loaded after it; invoke below also needs mStoveJSBridge to be set.
        mStoveJSBridge = new StoveJSBridge(this, mWvContent);
        mWvContent.addJavascriptInterface(mStoveJSBridge, StoveJSBridge.NAME);
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // isHome is true when there is no history to go back to, for example on the first
                // page loaded.
                invalidateNavigation(!view.canGoBack(), view.canGoBack(), view.canGoForward());
            }
        });
        mWvContent.loadUrl(url, headers);
    }

    /**
     * Actions the screen does not know are answered with an error.
     */
    public void invoke(String action, String args) throws Throwable {
        StoveLogger.i(TAG, "unknown action : " + action);
        mStoveJSBridge.callback(action, StoveJSBridge.buildError("error", "unknown action"), null);
    }

    public abstract void invalidateNavigation(boolean isHome, boolean isBack, boolean isForward);
}
