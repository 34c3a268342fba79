/*
 * Stand-in for the Tapjoy SDK's connect callback (see Tapjoy).
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
