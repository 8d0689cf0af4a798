package com.evtelio.android.data.bean;

import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.NotificationDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 系统通知 / 推送消息
 */
public class Notification extends IBean<com.evtelio.android.data.dao.Notification> {

    private String type;
    private String title;
    private String uri;
    private String description;
    private long post_id;
    private long group_id;
    private User from;
    private User to;

    public Notification() {
        super();
    }

    public static Notification get(long oid) {
        Notification notification = null;
        QueryBuilder<com.evtelio.android.data.dao.Notification> qb = DataAccessor.getBuilder(com.evtelio.android.data.dao.Notification.class);
        qb.where(NotificationDao.Properties.Oid.eq(oid));
        List<com.evtelio.android.data.dao.Notification> list = qb.list();
        if (list.size() > 0) {
            notification = new Notification();
            notification.fromDao(list.get(0));
        }
        return notification;
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.Notification data) {
        if (data != null) {
            setOid(data.getOid());
            setType(data.getType());
            setTitle(data.getTitle());
            setUri(data.getUri());
            setDescription(data.getDescription());
            setPost_id(data.getPost_id());
            setGroup_id(data.getGroup_id());
            setStatus(data.getStatus());
            setCreate_time(data.getCreate_time());
            setUpdate_time(data.getUpdate_time());
            if (data.getFrom_id() != null) {
                setFrom(User.get(data.getFrom_id()));
            }
            if (data.getTo_id() != null) {
                setTo(User.get(data.getTo_id()));
            }
        }
    }

    @Override
    public com.evtelio.android.data.dao.Notification toDao() {
        com.evtelio.android.data.dao.Notification data = new com.evtelio.android.data.dao.Notification();
        data.setOid(getOid());
        data.setType(getType());
        data.setTitle(getTitle());
        data.setUri(getUri());
        data.setDescription(getDescription());
        data.setPost_id(getPost_id());
        data.setGroup_id(getGroup_id());
        data.setStatus(getStatus());
        data.setCreate_time(getCreate_time());
        data.setUpdate_time(getUpdate_time());
        if (from != null) {
            from.save();
            data.setFrom_id(from.getOid());
        }
        if (to != null) {
            to.save();
            data.setTo_id(to.getOid());
        }
        return data;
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

    public void setFrom(User from) {
        this.from = from;
    }

    public void setTo(User to) {
        this.to = to;
    }
}
