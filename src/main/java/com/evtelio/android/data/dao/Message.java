package com.evtelio.android.data.dao;

public class Message {

    private Long id;
    private String msgId;
    private String convId;
    private String from;
    private Integer type;
    private Integer status;
    private String content;
    private long createdAt;
    private long updatedAt;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    public Message(Long id, String msgId, String convId, String from, Integer type, Integer status, String content, long createdAt, long updatedAt) {
        this.id = id;
        this.msgId = msgId;
        this.convId = convId;
        this.from = from;
        this.type = type;
        this.status = status;
        this.content = content;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

}
