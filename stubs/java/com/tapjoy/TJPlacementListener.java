/*
 * Stand-in for the Tapjoy SDK's placement callback (see TJPlacement).
 */
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, String error);
}
