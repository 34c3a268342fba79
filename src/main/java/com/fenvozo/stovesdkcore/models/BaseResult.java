package com.fenvozo.stovesdkcore.models;

/**
 * Common part of every result sent to the game: the api id and request id it answers, and the
 * return code and message.
 */
public class BaseResult {
    private int api_id;
    private String request_id;
    private int return_code;
    private String return_message;

    public BaseResult(int apiId, String requestId, int code, String message) {
        api_id = apiId;
        request_id = requestId;
        return_code = code;
        return_message = message;
    }
}
