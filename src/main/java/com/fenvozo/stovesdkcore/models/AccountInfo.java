/*
 * Holds the account fields Gson fills from account_info and exposes them through read-only
 * getters.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * The platform account as the server sends it in account_info. account_type 1 is a member and 0
 * a guest.
 */
public class AccountInfo {
    /**
     * Compared by value in StoveLoginInfoManager to drop repeated members from the recent login
     * list.
     */
    private long member_no;
    private String member_id;
    private int account_type;
    private String account_nickname;
    private long nickname_no;
    private String profile_img_url;
    private String game_access_token;
    private String refresh_token;
    /**
     * LoginFragment sends the login to the password change when this is "N", and to the terms
     * screen when game_first_play_yn is "Y".
     */
    private String pwd_policy_yn;
    private String game_first_play_yn;

    public long getMember_no() {
        return member_no;
    }

    public String getMember_id() {
        return member_id;
    }

    /**
     * Returns the same member_id as getMember_id under a second name.
     */
    public String getMemberId() {
        return member_id;
    }

    public int getAccount_type() {
        return account_type;
    }

    public String getAccount_nickname() {
        return account_nickname;
    }

    public long getNicknameNo() {
        return nickname_no;
    }

    public String getProfile_img_url() {
        return profile_img_url;
    }

    public String getGame_access_token() {
        return game_access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getPwd_policy_yn() {
        return pwd_policy_yn;
    }

    public String getGame_first_play_yn() {
        return game_first_play_yn;
    }
}
