/*
 * Holds the user's own invite code, a friend's invite code, an invite count kept as a string, and
 * a boolean status. None of these are copied to or from a database row.
 */
package com.evtelio.android.data.bean;

public class Invite extends IBean {
    private String my_invite_code;
    private String fr_invite_code;
    private String invite_num;
    /**
     * Boolean flag read through isStatus and set through its own boolean setter, kept in this
     * class's field.
     */
    private boolean status;

    public Invite() {}

    @Override
    public void fromDao(Object data) {

    }

    @Override
    public Object toDao() {
        return null;
    }

    public String getMy_invite_code() {
        return my_invite_code;
    }

    public void setMy_invite_code(String my_invite_code) {
        this.my_invite_code = my_invite_code;
    }

    public String getFr_invite_code() {
        return fr_invite_code;
    }

    public void setFr_invite_code(String fr_invite_code) {
        this.fr_invite_code = fr_invite_code;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
