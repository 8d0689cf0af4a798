package com.evtelio.android.data.bean;

import java.io.Serializable;

/**
 * 话题中占位的成员
 */
public class HoldMember implements Serializable {

    private User user;
    // 成员所在位置
    private int member_index;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getMember_index() {
        return member_index;
    }

    public void setMember_index(int member_index) {
        this.member_index = member_index;
    }
}
