/*
 * Tests send game calls through CalvoNiaHelper.stoveInvoke and check what reaches the SDK. UI
 * numbers open StoveActivity with the UI number and any request id as intent extras. Api 401 and
 * 402 answer with JSON results collected in TestHarness.results. Each test starts the app fresh in
 * start() and idles the main looper after a UI call before reading the started activity. The token
 * test also counts Volley CacheDispatcher threads, to check that the token requests leave that
 * count unchanged.
 */
package com.fenvozo.stovesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.calvonia.lib.CalvoNiaHelper;
import com.fenvozo.stovesdk.StoveActivity;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdk.feed.OnlineAccessTokenManager;
import com.fenvozo.stovesdk.feed.utils.QosFeedPreference;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class StoveSdkTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = TestHarness.startApp().get();
    }

    @Test
    public void gameCallsReachTheSdkOnTheUiThread() throws Exception {
        CalvoNiaHelper.stoveInvoke(StoveUI.SUI_START);
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoveActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(StoveUI.SUI_START, start.getIntExtra(StoveUI.SUI_NUMBER, -1));
        // A call without a JSON argument carries no request id extra.
        assertNull(start.getStringExtra("palmple_requestid"));

        CalvoNiaHelper.stoveInvoke(StoveUI.SUI_QURARE_LOGIN, "{\"request_id\":\"q1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent transfer = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoveUI.SUI_QURARE_LOGIN, transfer.getIntExtra(StoveUI.SUI_NUMBER, -1));
        assertEquals("q1", transfer.getStringExtra("palmple_requestid"));

        // The JSON here is cut off, so the call must be dropped; a short sleep lets background
        // work run, and the second idle runs anything it posted, before the empty checks.
        CalvoNiaHelper.stoveInvoke(401, "{\"request_id\":");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestHarness.results.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlineAccessTokenIsIssuedRefreshedAndRefused() throws Exception {
        TestHarness.login(activity);
        // Counted after login but before the three token calls, so the final comparison shows
        // those calls added no dispatcher threads.
        long dispatchers = volleyDispatchers();
        CalvoNiaHelper.stoveInvoke(401, "{\"request_id\":\"r1\",\"api_id\":401}");
        JSONObject issued = TestHarness.awaitResult(401);
        assertEquals("r1", issued.getString("request_id"));
        assertEquals(0, issued.getInt("return_code"));
        assertEquals(QosFeedPreference.getFeedAccessToken(activity), issued.getString("access_token"));

        CalvoNiaHelper.stoveInvoke(402, "{\"request_id\":\"r2\",\"api_id\":402}");
        JSONObject refreshed = TestHarness.awaitResult(402);
        assertEquals(0, refreshed.getInt("return_code"));
        // A successful 402 must replace the token issued by 401.
        assertNotEquals(issued.getString("access_token"), refreshed.getString("access_token"));

        // Clearing stops awaitResult(402) from returning the earlier r2 answer.
        TestHarness.results.clear();
        // An empty access token with an unknown refresh token makes the refresh fail; the answer
        // must still carry request id r3 and the server's code and message.
        QosFeedPreference.setFeedTokens(activity, "", "unknown-refresh-token");
        CalvoNiaHelper.stoveInvoke(402, "{\"request_id\":\"r3\",\"api_id\":402}");
        JSONObject refused = TestHarness.awaitResult(402);
        assertEquals("r3", refused.getString("request_id"));
        assertEquals(11235, refused.getInt("return_code"));
        assertEquals("Invalid refresh token", refused.getString("return_message"));
        assertEquals(dispatchers, volleyDispatchers());
    }

    private static long volleyDispatchers() {
        // Counts live threads that are Volley CacheDispatcher instances; a started Volley
        // RequestQueue runs one such thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    @Test
    public void tokenErrorsReportTheServersCodeOrNetworkError() throws Exception {
        OnlineAccessTokenManager manager = new OnlineAccessTokenManager(activity, new JSONObject("{\"request_id\":\"e\",\"api_id\":401}"));
        // The five calls map in order onto the expected array. Null and a non-JSON string give
        // 39001 Network Error. A string return_code is read as a number together with its message.
        // A code without a message keeps the code but uses "Network Error". onCommonError ignores
        // the body and reports 39001.
        manager.onErrorResponse(1, null);
        manager.onErrorResponse(1, "not json");
        manager.onErrorResponse(1, new JSONObject("{\"return_code\":\"40001\",\"return_message\":\"Expired\"}"));
        manager.onErrorResponse(1, new JSONObject("{\"return_code\":40002}"));
        manager.onCommonError(1, new JSONObject("{\"return_code\":40003,\"return_message\":\"Ignored\"}"));

        // Each entry joins return_code and return_message with one space, so the third call gives
        // "40001 Expired".
        String[] expected = {"39001 Network Error", "39001 Network Error", "40001 Expired", "40002 Network Error", "39001 Network Error"};
        assertEquals(expected.length, TestHarness.results.size());
        for (int i = 0; i < expected.length; i++) {
            JSONObject result = TestHarness.results.get(i);
            assertEquals("e", result.getString("request_id"));
            assertEquals(expected[i], result.getInt("return_code") + " " + result.getString("return_message"));
        }
    }
}
