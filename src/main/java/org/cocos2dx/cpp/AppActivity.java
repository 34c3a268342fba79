/*
 * Entry activity that hands its lifecycle to a CalvoNiaHelper built in onCreate, starts push
 * registration and can request a rewarded video from the Tapjoy SDK. The helper is created and
 * initialised with this activity before its own onCreate runs, so every later callback finds it
 * set. Going up, the helper runs after super; going down (pause, stop, destroy), it runs before
 * super.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calvonia.lib.CalvoNiaHelper;
import com.calvonia.lib.GCMIntentService;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

/**
 * Launcher activity. It starts the native bridge, forwards the lifecycle to it and starts push
 * registration.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";
    private static final String REWARDED_VIDEO_PLACEMENT = "rewarded_video";

    private CalvoNiaHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new CalvoNiaHelper();
        mHelper.init(this);
        mHelper.onCreate();

        GCMIntentService.registerGcm(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHelper.onResume();
    }

    @Override
    protected void onPause() {
        mHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the helper after the base class has handled them.
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests content for the rewarded_video placement. The listener only logs success or
     * failure, and nothing else is done with the placement here.
     */
    public void loadRewardedVideoAd() {
        TJPlacement placement = new TJPlacement(this, REWARDED_VIDEO_PLACEMENT, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.d(TAG, "rewarded video requested");
            }

            @Override
            public void onRequestFailure(TJPlacement placement, String error) {
                Log.d(TAG, "rewarded video request failed : " + error);
            }
        });
        placement.requestContent();
    }
}
