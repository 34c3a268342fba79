package com.fenvozo.stovesdk.feed.community.data;

/**
 * Whose guest book the community screen opens: the user's own, or the given member's.
 */
public class GuestBookInfo {
    private boolean is_mine;
    private String member_no;
    private String nickname_no;

    public boolean is_mine() {
        return is_mine;
    }

    public void setIs_mine(boolean isMine) {
        is_mine = isMine;
    }

    public String getMember_no() {
        return member_no;
    }

    public void setMember_no(String memberNo) {
        member_no = memberNo;
    }

    public String getNickname_no() {
        return nickname_no;
    }

    public void setNickname_no(String nicknameNo) {
        nickname_no = nicknameNo;
    }
}
