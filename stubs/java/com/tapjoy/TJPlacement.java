/*
 * Stand-in for a Tapjoy ad placement: requestContent logs the request and answers through the
 * listener, success once Tapjoy is connected. No ad is shown.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TJPlacement {
    private final String mName;
    private final TJPlacementListener mListener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public void requestContent() {
        Log.d("Tapjoy", "requestContent " + mName);
        if (Tapjoy.isConnected()) {
            mListener.onRequestSuccess(this);
        } else {
            mListener.onRequestFailure(this, "Tapjoy is not connected");
        }
    }
}
