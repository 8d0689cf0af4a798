/*
 * Reads a stored Relation record. getFrom returns the "from" key as a KUser, and getType returns
 * the "type" key, which is matched against the TYPE_* constants.
 */
package com.evtelio.android.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Relation")
public class KRelation extends AVObject {

    public static final int TYPE_TOPIC_READ     = 0;
    /**
     * 帖子点赞关系
     */
    public static final int TYPE_TOPIC_LIKE     = 1;
    public static final int TYPE_EVENT_READ     = 2;
    public static final int TYPE_EVENT_LIKE     = 3;
    /**
     * 内容点赞
     */
    public static final int TYPE_POST_LIKE      = 4;
    /**
     * 黑名单
     */
    public static final int TYPE_BLACKLIST      = 5;

    public KUser getFrom(){
        return getAVUser("from",KUser.class);
    }

    public int getType(){
        return getInt("type");
    }

}
