package com.fenvozo.stovesdk.feed.community.data;

import android.content.Context;

import com.fenvozo.stovesdk.feed.utils.QosFeedPreference;
import com.fenvozo.stovesdkcore.data.Stove;

/**
 * The tokens the community requests use: the online access and refresh tokens the community
 * server issued, and the platform's (mobile) access token from login.
 */
public class CommunityAccessTokenManager {
    public static String getOnlineAccessToken(Context context) {
        return QosFeedPreference.getFeedAccessToken(context);
    }

    public static String getOnlineRefreshToken(Context context) {
        return QosFeedPreference.getFeedRefreshToken(context);
    }

    public static void setOnlineAccessToken(Context context, String accessToken, String refreshToken) {
        QosFeedPreference.setFeedTokens(context, accessToken, refreshToken);
    }

    public static String getMobileAccessToken(Context context) {
        return Stove.getAccessToken(context);
    }
}
