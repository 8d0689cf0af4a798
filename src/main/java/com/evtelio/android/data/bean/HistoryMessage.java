package com.evtelio.android.data.bean;

/**
 * 环信聊天记录中的一条消息
 */
public class HistoryMessage {

    private String msg;
    private String name;
    private String avatar;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
