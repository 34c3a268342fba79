/*
 * Result that carries an access token beside the common fields; the caller supplies the api id.
 */
package com.fenvozo.stovesdkcore.models;

public class OnlineAccessTokenResult extends BaseResult {
    private String access_token;

    public OnlineAccessTokenResult(int apiId, String requestId, int code, String message, String accessToken) {
        super(apiId, requestId, code, message);
        access_token = accessToken;
    }
}
