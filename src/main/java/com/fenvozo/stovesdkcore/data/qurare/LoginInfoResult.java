package com.fenvozo.stovesdkcore.data.qurare;

/**
 * Login details of the older platform, as the transfer page sends them and as the login-info file
 * keeps them.
 */
public class LoginInfoResult {
    private String transfer_token;
    private long member_no;
    private int login_type;
    private String nickname;

    public String getTransfer_token() {
        return transfer_token;
    }

    public void setTransfer_token(String transferToken) {
        transfer_token = transferToken;
    }
}
