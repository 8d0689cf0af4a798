/*
 * Exposes a stored Notification record. Its type, status and text are read from stored keys, the
 * sender pointer is cached as a KUser, and a display time is kept on the object itself.
 */
package com.evtelio.android.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName(value = "Notification")
public class KNotification extends AVObject {

    public final static int STATUS_HANDLED = 10;

    public final static int TYPE_APPLY = 0;
    public final static int TYPE_COMMENT = 1;
    public final static int TYPE_LIKE = 2;
    public final static int TYPE_INFO = 3;

    /**
     * Held in a plain Java field, not read through get, so it has whatever value the caller last
     * set.
     */
    private String time;

    private KUser from;

    public KNotification() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return getInt("type");
    }

    public int getStatus() {
        return getInt("status");
    }

    public String getUri() {
        return getString("uri");
    }

    /**
     * The description is read from the "introduction" key.
     */
    public String getDescription() {
        return getString("introduction");
    }

    public String getTitle() {
        return getString("title");
    }

    public KUser getFrom() {
        // The first call resolves the pointer and caches it, so later calls return the same KUser.
        if (from == null) {
            from = getAVUser("from", KUser.class);
        }
        return from;
    }

}
