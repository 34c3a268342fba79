package com.fenvozo.stovesdk.feed.community;

/**
 * Results of CommunityNetwork requests, by request id: onResponse for success, onCommonError for
 * an answer with a return_code other than 0, onErrorResponse for a failed HTTP request.
 */
public interface ResFromNet {
    void onResponse(int reqID, Object response);

    void onErrorResponse(int reqID, Object response);

    void onCommonError(int reqID, Object response);
}
