/*
 * A serializable tag record. It can be filled from a KPostTag model, from a name alone, or from
 * the five column values that PostTagDao reads. Only name, count, visible, updatedTime and picture
 * are stored in the PostTags table.
 */
package com.evtelio.android.data.dao;

import com.evtelio.android.model.KPostTag;

import java.io.Serializable;

public class PostTag implements Serializable{

    private Integer count;

    private Integer visible;

    private Long updatedTime;

    private String name;

    /**
     * Starts as true for every constructor path. The DAO neither stores nor reads it, so a PostTag
     * loaded from the database always reports true until setIsSubscribe changes it.
     */
    private boolean isSubscribe = true;

    private String picture;

    /**
     * No column exists for this field, so it stays null on entities built by
     * PostTagDao.readEntity.
     */
    private String objectId;

    public PostTag() {
    }

    /**
     * Copies six fields from the model, and isSubscribe keeps its default of true.
     */
    public PostTag(KPostTag tag) {
        this.count = tag.getCount();
        this.visible = tag.getVisible();
        this.updatedTime = tag.getUpdatedTime();
        this.name = tag.getName();
        this.picture = tag.getPicture();
        this.objectId = tag.getObjectId();
    }

    public PostTag(String name) {
        this.name = name;
    }

    /**
     * The argument order matches the PostTags column order that PostTagDao.readEntity passes in.
     */
    public PostTag(String name, Integer count, Integer visible, Long updatedTime, String picture) {
        this.name = name;
        this.count = count;
        this.visible = visible;
        this.updatedTime = updatedTime;
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
