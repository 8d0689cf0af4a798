package com.evtelio.android.model;

import com.evtelio.android.util.Util;

/**
 * 通讯录联系人，user 为匹配到的注册用户
 */
public class Contact {

    private String name;
    private String phone;
    private KUser user;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 手机号的 MD5，用于到服务器匹配用户
     */
    public String getPhoneMD5() {
        return Util.md5(phone);
    }

    public KUser getUser() {
        return user;
    }

    public void setUser(KUser user) {
        this.user = user;
    }
}
