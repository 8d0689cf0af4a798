/*
 * Exposes the status, message and user fields of a stored Approached record, and turns the user
 * field into a KUser that is kept for later reads.
 */
package com.evtelio.android.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUtils;

import java.util.Map;

@AVClassName("Approached")
public class KApproached extends AVObject {

    private KUser user;

    public int getStatus() {
        return getInt("status");
    }

    public KUser getUser() {
        // The user field can hold either a plain map or a user pointer. The first call converts
        // whichever form is present and caches the result, so later calls return the same KUser.
        if (user == null) {
            user = new KUser();
            if (get("user") instanceof Map) {
                AVUtils.copyPropertiesFromMapToAVObject(
                        getMap("user"), user);
            } else {
                user = getAVUser("user", KUser.class);
            }
        }
        return user;
    }

    public String getMessage() {
        return getString("message");
    }
}
