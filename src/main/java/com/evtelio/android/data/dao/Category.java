package com.evtelio.android.data.dao;

public class Category {

    private long oid;

    private String name;

    private String icon;

    private int status;

    private Long create_time;

    private Long update_time;

    public Category() {
    }

    public Category(long oid, String name, String icon, int status, Long create_time, Long update_time) {
        this.oid = oid;
        this.name = name;
        this.icon = icon;
        this.status = status;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
