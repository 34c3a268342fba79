/*
 * Login result: the common result fields plus the account's LoginInfo, with the api id chosen by
 * the caller.
 */
package com.fenvozo.stovesdkcore.models;

public class LoginModel extends BaseResult {
    private LoginInfo login_info;

    public LoginModel(int apiId, String requestId, int code, String message, LoginInfo loginInfo) {
        super(apiId, requestId, code, message);
        login_info = loginInfo;
    }
}
