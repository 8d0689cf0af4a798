/*
 * Reads a stored Tag record whose getName returns the "name" key. The TYPE_* constants give three
 * numeric kinds.
 */
package com.evtelio.android.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Tag")
public class KTag extends AVObject {

    public static final int TYPE_ALL            = 0;
    public static final int TYPE_GROUP          = 1;
    public static final int TYPE_SINGLE         = 2;

    public KTag() {
    }

    public String getName(){
        return getString("name");
    }
}
