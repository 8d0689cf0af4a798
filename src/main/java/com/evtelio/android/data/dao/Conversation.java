package com.evtelio.android.data.dao;

public class Conversation {

    private String objectId;
    private String name;
    private String to;
    private String attrs;
    private String topic;
    private String user;
    private Integer unreadCount;
    private Boolean remind;
    private Long updatedAt;

    public Conversation() {
    }

    public Conversation(String objectId) {
        this.objectId = objectId;
    }

    public Conversation(String objectId, String name, String to, String attrs, String topic, String user, Integer unreadCount, Boolean remind, Long updatedAt) {
        this.objectId = objectId;
        this.name = name;
        this.to = to;
        this.attrs = attrs;
        this.topic = topic;
        this.user = user;
        this.unreadCount = unreadCount;
        this.remind = remind;
        this.updatedAt = updatedAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Boolean getRemind() {
        return remind;
    }

    public void setRemind(Boolean remind) {
        this.remind = remind;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

}
