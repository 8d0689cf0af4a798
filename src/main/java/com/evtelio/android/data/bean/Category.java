/*
 * Copies a category's oid, name, icon, status and timestamps field by field between this bean and
 * its greenDAO row, in both directions. It has no nested beans, so toDao saves nothing else first.
 */
package com.evtelio.android.data.bean;

public class Category extends IBean<com.evtelio.android.data.dao.Category> {

    private String name;
    private String icon;

    public Category() {
        super();
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.Category data) {
        setOid(data.getOid());
        setName(data.getName());
        setIcon(data.getIcon());
        setStatus(data.getStatus());
        setCreate_time(data.getCreate_time());
        setUpdate_time(data.getUpdate_time());
    }

    @Override
    public com.evtelio.android.data.dao.Category toDao() {
        // Each call builds a new row object; it is not attached to the DAO session here.
        com.evtelio.android.data.dao.Category data = new com.evtelio.android.data.dao.Category();
        data.setOid(getOid());
        data.setName(getName());
        data.setIcon(getIcon());
        data.setStatus(getStatus());
        data.setCreate_time(getCreate_time());
        data.setUpdate_time(getUpdate_time());
        return data;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
