/*
 * Tests open StoveActivity on the Qurare login UI with request id q1 and drive the page through
 * the StoveJSBridge interface found on its WebView. start() stores a login record with transfer
 * token T1 through QurareFile. The page load sends that record as headers and a cookie, and
 * getPalmpleTicket returns it. Every way out tested here must add a result to TestHarness.results
 * and finish the activity: a finished transfer, invalid account data, a close from the page, the
 * close button and a missing URL setting.
 */
package com.fenvozo.stovesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.StoveActivity;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.data.qurare.LoginInfoResult;
import com.fenvozo.stovesdkcore.data.qurare.QurareFile;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class QurareLoginWebFragmentTest {
    /**
     * Account reply the page sends to finishedTransfer: the moved account's tokens plus the
     * earlier member fields, whose p_member_no 77 the login result must carry.
     */
    private static final String ACCOUNT = "{\"account_info\":{\"member_no\":501,\"member_id\":\"moved@mail.com\","
            + "\"account_type\":1,\"refresh_token\":\"rt-501\"},\"access_token\":\"at-501\",\"expires_in\":3600,"
            + "\"p_member_no\":\"77\",\"p_member_id\":\"old-id\",\"p_nickname\":\"old\"}";

    private StoveActivity activity;
    private WebView webView;
    private StoveJSBridge bridge;

    @Before
    public void start() throws Exception {
        TestHarness.startApp();
        QurareFile.overwriteLoginInfo(RuntimeEnvironment.getApplication(), StoveGson.gson.fromJson(
                "{\"transfer_token\":\"T1\",\"member_no\":77,\"login_type\":2,\"nickname\":\"old\"}", LoginInfoResult.class));
    }

    /**
     * Runs the activity through setup; bridge stays null when no WebView is found, as when the
     * missing URL setting finishes the activity at once.
     */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoveActivity.class)
                .putExtra(StoveUI.SUI_NUMBER, StoveUI.SUI_QURARE_LOGIN)
                .putExtra("palmple_requestid", "q1");
        activity = Robolectric.buildActivity(StoveActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        bridge = webView == null ? null : (StoveJSBridge) shadowOf(webView).getJavascriptInterface(StoveJSBridge.NAME);
    }

    /**
     * Calls a bridge action, runs what it posted to the main thread, and returns the last
     * JavaScript the WebView evaluated, which holds the stoveJSBridgeCallback reply.
     */
    private String answer(String action, String args) {
        bridge.invoke(action, args);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private JSONObject lastResult() {
        return TestHarness.results.get(TestHarness.results.size() - 1);
    }

    @Test
    public void transferPageLoadsWithTheTicketAndLogsTheMovedAccountIn() throws Exception {
        open();
        String url = OnlineSetting.getInstance().getConfigInfo().get("TRANSFER_PALMPLE_WEBVIEW_URL");
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals("T1", headers.get("transfer_token"));
        assertEquals("77", headers.get("member_no"));
        assertEquals("2", headers.get("login_type"));
        // The transfer token is also stored as a cookie for localhost.
        assertTrue(CookieManager.getInstance().getCookie("localhost").contains("transfer_token=T1"));

        // A valid transfer must give an api 30 login result for q1, store the new refresh token,
        // clear the stored ticket and finish the activity.
        bridge.invoke("finishedTransfer", ACCOUNT);
        JSONObject login = lastResult();
        assertEquals(30, login.getInt("api_id"));
        assertEquals("q1", login.getString("request_id"));
        assertEquals(0, login.getInt("return_code"));
        assertEquals("77", login.getJSONObject("login_info").getString("p_member_no"));
        assertEquals("rt-501", StoveShare.getLoginRefreshToken(activity));
        assertFalse(QurareFile.existTicket(QurareFile.getLoginInfo(activity)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeActionsAnswerThePage() {
        open();
        assertEquals("stoveJSBridgeCallback(\"getPalmpleTicket\", null, {\"transfer_token\":\"T1\",\"member_no\":77,\"login_type\":2})",
                answer("getPalmpleTicket", null));

        // transfer_yn N with an empty transfer_token replaces the stored ticket; the next ticket
        // reply must hold "1111111111" as the token together with member 88.
        bridge.invoke("palmpleLoginInfo", "{\"transfer_yn\":\"N\",\"login_info\":{\"transfer_token\":\"\",\"member_no\":88,\"login_type\":1}}");
        assertTrue(answer("getPalmpleTicket", null).contains("\"transfer_token\":\"1111111111\",\"member_no\":88"));

        bridge.invoke("closeButtonVisibility", "{\"visible\":false}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.btnClose).getVisibility());
        // Input that is not JSON must leave the close button visible instead of keeping it hidden.
        bridge.invoke("closeButtonVisibility", "not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnClose).getVisibility());

        // An unknown action answers with its error in the first slot only; finishedTransfer with
        // an empty string answers error empty in both slots and, as the last check shows, does not
        // finish the activity.
        assertEquals("stoveJSBridgeCallback(\"share\", {\"error\":\"unknown action\"}, null)", answer("share", "{}"));
        assertEquals("stoveJSBridgeCallback(\"finishedTransfer\", {\"error\":\"empty\"}, {\"error\":\"empty\"})",
                answer("finishedTransfer", ""));

        // After the record is deleted getLoginInfo returns null, so the ticket reply becomes the
        // empty error.
        bridge.invoke("deletePalmpleLoginInfo", null);
        assertNull(QurareFile.getLoginInfo(activity));
        assertTrue(answer("getPalmpleTicket", null).contains("{\"error\":\"empty\"}"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyWayOutReportsItsResult() throws Exception {
        open();
        // Account data without the needed fields gives 39002 Invalid Param; each exit path gets a
        // fresh activity because every one of them finishes the activity.
        bridge.invoke("finishedTransfer", "{\"account_info\":{}}");
        assertEquals("39002 Invalid Param", lastResult().getInt("return_code") + " " + lastResult().getString("return_message"));
        assertTrue(activity.isFinishing());

        open();
        bridge.invoke("closeWebview", null);
        assertEquals("0 Success", lastResult().getInt("return_code") + " " + lastResult().getString("return_message"));
        assertTrue(activity.isFinishing());

        open();
        activity.findViewById(R.id.btnClose).performClick();
        assertEquals("39003 User canceled", lastResult().getInt("return_code") + " " + lastResult().getString("return_message"));
        assertTrue(activity.isFinishing());

        // Without the URL setting, opening fails before any page loads and still reports under api
        // 30.
        OnlineSetting.getInstance().getConfigInfo().remove("TRANSFER_PALMPLE_WEBVIEW_URL");
        open();
        assertEquals(30, lastResult().getInt("api_id"));
        assertEquals("39002 Need TRANSFER_PALMPLE_WEBVIEW_URL !", lastResult().getInt("return_code") + " " + lastResult().getString("return_message"));
        assertTrue(activity.isFinishing());
    }
}
