/*
 * Bridges an activity's lifecycle and game events to the IGAWorks SDK, holding one activity that
 * every call passes along. onCreate must run first: it starts the application with the SDK and
 * registers a deferred-link listener that opens any link it receives as a view intent. onResume
 * and onPause open and close an SDK session. The remaining methods forward user ids, first-time,
 * retention and purchase events straight to IgawCommon or IgawAdbrix.
 */
package com.calvonia.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.interfaces.DeferredLinkListener;

public class IgawClient {

    private Activity _activitiy;

    public IgawClient(Activity oActivity) {
        _activitiy = oActivity;
    }

    public void onCreate() {
        IgawCommon.startApplication(_activitiy);

        // The listener keeps a reference to _activitiy, so a received link is opened from the same
        // activity that was passed to the constructor.
        IgawCommon.setDeferredLinkListener(_activitiy, new DeferredLinkListener() {
            @Override
            public void onReceiveDeeplink(String s) {
                try {
                    //1. 역링크 URL(s)을 받아 원하는 추가 액션을 적용합니다.
                    Log.i("IGAWORKS", "Facebook Deeplink: " + s);
                    //2. 역링크 URL  적용을 추가합니다.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setData(Uri.parse(s));

                    _activitiy.startActivity(i);
                } catch (Exception e) {
                    // Any failure, such as no installed app being able to view the URL, is only
                    // printed. The link is dropped and the app keeps running.
                    e.printStackTrace();
                }
            }
        });

    }

    public void onDestroy() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {
        endSession();
    }

    public void onResume() {
        startSession();
    }

    public void startSession() {
        IgawCommon.startSession(_activitiy);
    }

    public void endSession() {
        IgawCommon.endSession();
    }

    public void setUserID(String userID) {
        IgawCommon.setUserId(userID);
    }

    public void firstTimeExperience(String firstTimeName) {
        IgawAdbrix.firstTimeExperience(firstTimeName);
    }

    public void firstTimeExperience(String firstTimeName, String firstTimeParam) {
        IgawAdbrix.firstTimeExperience(firstTimeName, firstTimeParam);
    }

    public void purchase(String productID, String productName, double price, String currencyCode) {
        IgawAdbrix.purchase(_activitiy, productID, price, IgawCommerce.Currency.KR_KRW, IgawCommerce.IgawPaymentMethod.MobilePayment);
    }

    public void retention(String retentionName) {
        IgawAdbrix.retention(retentionName);
    }

    public void retention(String retentionName, String retentionParam) {
        IgawAdbrix.retention(retentionName, retentionParam);
    }
}
