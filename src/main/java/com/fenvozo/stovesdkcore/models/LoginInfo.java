/*
 * Holds one account's login details. Each setter stores its argument as given, with no checks, and
 * a field that is never set keeps its Java default of null or 0.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * The login details handed to the game in a LoginModel.
 */
public class LoginInfo {
    private int account_type;
    private String member_id;
    private long member_no;
    private String nickname;
    private String profile_img_url;
    private String game_access_token;
    /**
     * Kept as a String, unlike member_no, which is a long; nothing here converts between the two.
     */
    private String p_member_no;
    private String p_member_id;
    private String p_nickname;

    public void setAccountType(int accountType) {
        account_type = accountType;
    }

    public void setMemberId(String memberId) {
        member_id = memberId;
    }

    public void setMemberNo(long memberNo) {
        member_no = memberNo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        profile_img_url = profileImgUrl;
    }

    public void setGame_access_token(String gameAccessToken) {
        game_access_token = gameAccessToken;
    }

    public void setP_member_no(String pMemberNo) {
        p_member_no = pMemberNo;
    }

    public void setP_member_id(String pMemberId) {
        p_member_id = pMemberId;
    }

    public void setP_nickname(String pNickname) {
        p_nickname = pNickname;
    }
}
