/*
 * Reads a stored PostTag record. Each getter reads its key from the AVObject data through getInt,
 * getLong or getString, rather than from the private fields.
 */
package com.evtelio.android.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("PostTag")
public class KPostTag extends AVObject {

    private String name;
    private String picture;
    private long updatedTime;
    private int count;
    private int visible;

    public KPostTag() {
    }

    public int getVisible(){
        return getInt("visible");
    }

    public int getCount() {
        return getInt("count");
    }

    public long getUpdatedTime() {
        return getLong("updatedTime");
    }

    public String getName() {
        return getString("name");
    }

    public String getPicture() {
        return getString("picture");
    }

}
