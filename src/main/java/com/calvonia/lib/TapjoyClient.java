package com.calvonia.lib;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyClient {

    private Activity _activitiy;

    private final int REQUEST_CODE_PURCHASE = 1001;
    /**
     * Must be set through setSdkKey before onCreate, which reads it when connecting.
     */
    private String _tapjoySDKKey;

    public TapjoyClient(Activity oActivity) {
        _activitiy = oActivity;
    }

    public void setSdkKey(String SDKKey) {
        _tapjoySDKKey = SDKKey;
    }

    public void onCreate() {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Turns on SDK logging. The flag value is passed as the string "true".
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // Connects with the application context, not the activity. Success and failure are only
        // logged, and nothing retries a failed connect.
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
     * onStart and onStop go in pairs, called from the matching activity callbacks.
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

    /**
     * The trackEvent overloads pass every argument straight through. Each extra name and value
     * pair is a String followed by a long.
     */
    public void trackEvent(String category, String actionId, String type, String name) {
        Tapjoy.trackEvent(category, actionId, type, name);
    }

    public void trackEvent(String category, String actionId, String type, String name, long value) {
        Tapjoy.trackEvent(category, actionId, type, name, value);
    }

    public void trackEvent(String category, String actionId, String type, String name, String action, long actionId1) {
        Tapjoy.trackEvent(category, actionId, type, name, action, actionId1);
    }

    public void trackEvent(String category, String actionId, String type, String name, String action, long actionId1,
                           String action2, long actionId2) {
        Tapjoy.trackEvent(category, actionId, type, name, action, actionId1, action2, actionId2);
    }

    public void trackEvent(String category, String actionId, String type, String name, String action1, long actionId1,
                           String action2, long actionId2, String action3, long actionId3)
    {
        Tapjoy.trackEvent(category, actionId, type, name, action1, actionId1, action2, actionId2, action3, actionId3);
    }

    public void trackPurchase(String itemName, String currencyCode, double currencyAmount, String transactionId) {
        Tapjoy.trackPurchase(itemName, currencyCode, currencyAmount, transactionId);
    }
}
