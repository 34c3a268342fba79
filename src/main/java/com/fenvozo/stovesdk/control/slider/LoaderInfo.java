package com.fenvozo.stovesdk.control.slider;

import android.widget.ImageView;

import com.google.gson.JsonObject;

/**
 * One slider item: its key, the image URL to load, the item's JSON and the view the image goes to.
 */
public class LoaderInfo {
    private final String mLoadKey;
    private final String mTargetUrl;
    private final JsonObject mTargetInfo;
    private ImageView mTargetView;

    public LoaderInfo(String loadKey, String targetUrl, JsonObject targetInfo) {
        mLoadKey = loadKey;
        mTargetUrl = targetUrl;
        mTargetInfo = targetInfo;
    }

    public String getLoadKey() {
        return mLoadKey;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public JsonObject getTargetInfo() {
        return mTargetInfo;
    }

    public ImageView getTargetView() {
        return mTargetView;
    }

    public void setTargetView(ImageView targetView) {
        mTargetView = targetView;
    }
}
