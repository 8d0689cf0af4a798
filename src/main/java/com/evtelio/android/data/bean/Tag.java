package com.evtelio.android.data.bean;

import java.util.ArrayList;

/**
 * 热门标签，由 TagsKeeper 保存，不存数据库
 */
public class Tag extends IBean<com.evtelio.android.data.dao.Tag> {

    private ArrayList<String> tags;

    public Tag() {
        super();
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.Tag data) {

    }

    @Override
    public com.evtelio.android.data.dao.Tag toDao() {
        return null;
    }
}
