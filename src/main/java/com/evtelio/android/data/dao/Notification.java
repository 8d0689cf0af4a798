package com.evtelio.android.data.dao;

public class Notification {

    private long oid;

    private String type;

    private String title;

    private String uri;

    private String description;

    private long post_id;

    private long group_id;

    private int status;

    private Long from_id;

    private Long to_id;

    private Long create_time;

    private Long update_time;

    public Notification() {
    }

    public Notification(long oid, String type, String title, String uri, String description, long post_id, long group_id, int status, Long from_id, Long to_id, Long create_time, Long update_time) {
        this.oid = oid;
        this.type = type;
        this.title = title;
        this.uri = uri;
        this.description = description;
        this.post_id = post_id;
        this.group_id = group_id;
        this.status = status;
        this.from_id = from_id;
        this.to_id = to_id;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getFrom_id() {
        return from_id;
    }

    public void setFrom_id(Long from_id) {
        this.from_id = from_id;
    }

    public Long getTo_id() {
        return to_id;
    }

    public void setTo_id(Long to_id) {
        this.to_id = to_id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

}
