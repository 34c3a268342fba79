/*
 * Connects an activity to the Stove SDK and relays every SDK message to native code. The
 * constructor stores the activity in a static field shared by all instances and registers
 * listener, which its field initializer has already created before the constructor body runs. The
 * lifecycle methods and invoke send numbered API calls through StoveSdk with that activity.
 */
package com.calvonia.lib;

import android.app.Activity;

import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.core.StoveNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class StoveClient {
    public static final String TAG = "Stove";
    private static Activity _activitiy;

    public StoveClient(Activity oActivity) {
        _activitiy = oActivity;

        StoveSdk.getInstance().addStoveObserver(listener);
    }

    private StoveNotifier.StoveObserver listener = new StoveNotifier.StoveObserver() {
        @Override
        public void onReceive(String message) {
            try {
                // The message must be a JSON object with an integer api_id. Otherwise the
                // exception is printed and nothing reaches onInvoke.
                JSONObject jo = new JSONObject(message);
                int id = jo.getInt("api_id");

                onInvoke(id, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void stoveOnCreate() {
        StoveSdk.getInstance().onCreate(_activitiy);
    }

    public void stoveOnDestroy() {
        StoveSdk.getInstance().invoke(_activitiy, 9993);
    }

    public void stoveOnStart() {
        permissionsHasGranted();
    }

    public void stoveOnStop() {

    }

    public void stoveOnPause() {
        StoveSdk.getInstance().invoke(_activitiy, 9991);
    }

    public void stoveOnResume() {
        StoveSdk.getInstance().invoke(_activitiy, 9992);
    }


    public void invoke(int id) {
        StoveSdk.getInstance().invoke(_activitiy, id);
    }

    public void invoke(int id, String stringjson) {
        try {
            // A string that is not valid JSON is printed and no call is sent.
            JSONObject json = new JSONObject(stringjson);
            StoveSdk.getInstance().invoke(_activitiy, id, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static native void onInvoke(int id, String message);

    private static native void permissionsHasGranted();
}
