/*
 * Fans SDK results out to observers. Each notify method turns its result into one JSON string with
 * StoveGson and hands that same string to every registered observer in the order they were added.
 * The observer list is static and copy-on-write, so an observer added while a notification runs
 * does not get that notification.
 */
package com.fenvozo.stovesdkcore.core;

import android.content.Context;

import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends every SDK result, as JSON, to all registered observers.
 */
public class StoveNotifier {

    public interface StoveObserver {
        void onReceive(String message);
    }

    private static final List<StoveObserver> sObservers = new CopyOnWriteArrayList<StoveObserver>();

    public static void addObserver(StoveObserver observer) {
        // An observer already in the list, compared by equals, is not added again, so it receives
        // each message once.
        if (!sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void notifyBaseModel(BaseResult result) {
        notifyObservers(result);
    }

    public static void notifyOnlineAccessToken(OnlineAccessTokenResult result) {
        notifyObservers(result);
    }

    public static void notifyLogin(LoginModel model) {
        notifyObservers(model);
    }

    /**
     * A login that ended without account information, reported as a start UI result.
     */
    public static void notifyLogin(Context context, String requestId, int code, String message) {
        StoveToast.showDevToast(context, "Login", code, message);
        // The dev toast is shown first; the result is tagged StoveUI.SUI_START and carries null
        // login info.
        notifyObservers(new LoginModel(StoveUI.SUI_START, requestId, code, message, null));
    }

    public static void notifyLaunchUI(LaunchUIModel model) {
        notifyObservers(model);
    }

    private static void notifyObservers(BaseResult result) {
        String message = StoveGson.gson.toJson(result);
        for (StoveObserver observer : sObservers) {
            observer.onReceive(message);
        }
    }
}
