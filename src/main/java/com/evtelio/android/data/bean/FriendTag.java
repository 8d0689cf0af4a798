/*
 * Serializable counter of unread friend entries plus the time of the latest friend request, in
 * epoch milliseconds, which starts at creation time.
 */
package com.evtelio.android.data.bean;

import java.io.Serializable;

public class FriendTag implements Serializable {

    // 未读好友数量
    private int unread = 0;
    // 好友请求时间
    private long updatedTime = System.currentTimeMillis();

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
