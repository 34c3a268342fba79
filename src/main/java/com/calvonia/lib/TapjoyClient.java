/*
 * Wraps the static Tapjoy API for one activity. It connects the SDK, reports activity start and
 * stop, and forwards user attributes, events and purchases unchanged. setSdkKey must be called
 * before onCreate, since connect reads _tapjoySDKKey at that moment and a key set later is not
 * used for the connection.
 */
package com.calvonia.lib;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyClient {

    private Activity _activitiy;

    private final int REQUEST_CODE_PURCHASE = 1001;
    private String _tapjoySDKKey;

    public TapjoyClient(Activity oActivity) {
        _activitiy = oActivity;
    }

    public void setSdkKey(String SDKKey) {
        _tapjoySDKKey = SDKKey;
    }

    public void onCreate() {
        // Logging is turned on through the connect flags, with the flag value passed as the string
        // "true".
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        Tapjoy.connect(_activitiy.getApplicationContext(),
                _tapjoySDKKey,
                connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Log.d("Tapjoy", "Tapjoy connect Succeeded");


                    }

                    @Override
                    public void onConnectFailure() {
                        Log.d("Tapjoy", "Tapjoy connect Failed");
                    }
                });
    }


    /**
     * Pairs with onStop, and each one reports the matching activity callback to Tapjoy.
     */
    public void onStart() {
        Tapjoy.onActivityStart(_activitiy);
    }

    public void onStop() {
        Tapjoy.onActivityStop(_activitiy);
    }

    public void setUserID(String userId) {
        Tapjoy.setUserID(userId);
    }

    public void setUserLevel(int level) {
        Tapjoy.setUserLevel(level);
    }

    public void setUserCohortVariable(int index, String value) {
        Tapjoy.setUserCohortVariable(index, value);
    }

    public void trackEvent(String name, String type, String value1, String value2) {
        Tapjoy.trackEvent(name, type, value1, value2);
    }

    public void trackEvent(String name, String type, String value1, String value2, long amount) {
        Tapjoy.trackEvent(name, type, value1, value2, amount);
    }

    /**
     * The trackEvent overloads differ only in how many named amounts they pass, from none up to
     * three name-and-amount pairs.
     */
    public void trackEvent(String name, String type, String value1, String value2, String paramName, long paramAmount) {
        Tapjoy.trackEvent(name, type, value1, value2, paramName, paramAmount);
    }

    public void trackEvent(String name, String type, String value1, String value2, String param1Name, long param1Amount,
                           String param2Name, long param2Amount) {
        Tapjoy.trackEvent(name, type, value1, value2, param1Name, param1Amount, param2Name, param2Amount);
    }

    public void trackEvent(String name, String type, String value1, String value2, String param1Name, long param1Amount,
                           String param2Name, long param2Amount, String param3Name, long param3Amount)
    {
        Tapjoy.trackEvent(name, type, value1, value2, param1Name, param1Amount, param2Name, param2Amount, param3Name, param3Amount);
    }

    /**
     * The purchase is sent with the caller's currency code and amount exactly as given, with no
     * conversion.
     */
    public void trackPurchase(String itemName, String currencyCode, double currencyAmount, String transactionId) {
        Tapjoy.trackPurchase(itemName, currencyCode, currencyAmount, transactionId);
    }
}
