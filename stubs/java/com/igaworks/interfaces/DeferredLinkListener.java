/*
 * Stand-in for the IGAWorks deferred deep link callback (see IgawCommon).
 */
package com.igaworks.interfaces;

public interface DeferredLinkListener {
    void onReceiveDeeplink(String link);
}
