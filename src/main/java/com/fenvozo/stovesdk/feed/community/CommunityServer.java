package com.fenvozo.stovesdk.feed.community;

import com.fenvozo.stovesdk.feed.network.App;

public class CommunityServer {
    protected String getUrl(String path, String api) {
        return App.SERVER + path + "/" + api;
    }
}
