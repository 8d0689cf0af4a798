/*
 * Reads the two user pointers of a stored Friend record.
 */
package com.evtelio.android.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Friend")
public class KFriend extends AVObject {

    public KUser getTo() {
        KUser to = null;
        try {
            // If reading the pointer throws, the stack trace is printed and an empty KUser is
            // returned in place of the exception.
            to = getAVUser("to", KUser.class);
        } catch (Exception e) {
            e.printStackTrace();
            to = new KUser();
        }
        return to;
    }

    public KUser getFrom() {
        KUser from = null;
        try {
            from = getAVUser("from", KUser.class);
        } catch (Exception e) {
            e.printStackTrace();
            from = new KUser();
        }
        return from;
    }

}
