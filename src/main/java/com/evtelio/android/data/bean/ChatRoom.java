/*
 * Holds the group id of a chat room. Saving writes nothing and returns 0.
 */
package com.evtelio.android.data.bean;

public class ChatRoom extends IBean {

    private String group_id = null;

    public ChatRoom() {
        super();
    }

    @Override
    public void fromDao(Object data) {

    }

    @Override
    public Object toDao() {
        return null;
    }

    @Override
    public Long save() {
        return 0l;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
