package com.evtelio.android.data.dao;

import de.greenrobot.dao.DaoException;

public class Topic {

    private long oid;

    private String im_id;

    private String picture;

    private String description;

    private String topic_tag;

    private String topic_type;

    private String url;

    private int status;

    private int chat_status;

    private int member_count;

    private int me_role;

    private long read_times;

    private long like_times;

    private long approached_num;

    private Boolean is_already_remind;

    private String hold_members;

    private Long creator_id;

    private Long create_time;

    private Long update_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User creator;
    private Long creator__resolvedKey;

    public Topic() {
    }

    public Topic(long oid, String im_id, String picture, String description, String topic_tag, String topic_type, String url, int status, int chat_status, int member_count, int me_role, long read_times, long like_times, long approached_num, Boolean is_already_remind, String hold_members, Long creator_id, Long create_time, Long update_time) {
        this.oid = oid;
        this.im_id = im_id;
        this.picture = picture;
        this.description = description;
        this.topic_tag = topic_tag;
        this.topic_type = topic_type;
        this.url = url;
        this.status = status;
        this.chat_status = chat_status;
        this.member_count = member_count;
        this.me_role = me_role;
        this.read_times = read_times;
        this.like_times = like_times;
        this.approached_num = approached_num;
        this.is_already_remind = is_already_remind;
        this.hold_members = hold_members;
        this.creator_id = creator_id;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTopic_tag() {
        return topic_tag;
    }

    public void setTopic_tag(String topic_tag) {
        this.topic_tag = topic_tag;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChat_status() {
        return chat_status;
    }

    public void setChat_status(int chat_status) {
        this.chat_status = chat_status;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getMe_role() {
        return me_role;
    }

    public void setMe_role(int me_role) {
        this.me_role = me_role;
    }

    public long getRead_times() {
        return read_times;
    }

    public void setRead_times(long read_times) {
        this.read_times = read_times;
    }

    public long getLike_times() {
        return like_times;
    }

    public void setLike_times(long like_times) {
        this.like_times = like_times;
    }

    public long getApproached_num() {
        return approached_num;
    }

    public void setApproached_num(long approached_num) {
        this.approached_num = approached_num;
    }

    public Boolean getIs_already_remind() {
        return is_already_remind;
    }

    public void setIs_already_remind(Boolean is_already_remind) {
        this.is_already_remind = is_already_remind;
    }

    public String getHold_members() {
        return hold_members;
    }

    public void setHold_members(String hold_members) {
        this.hold_members = hold_members;
    }

    public Long getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(Long creator_id) {
        this.creator_id = creator_id;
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

    /** To-one relationship, resolved on first access. */
    public User getCreator() {
        Long __key = this.creator_id;
        if (creator__resolvedKey == null || !creator__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User creatorNew = targetDao.load(__key);
            synchronized (this) {
                creator = creatorNew;
            	creator__resolvedKey = __key;
            }
        }
        return creator;
    }

    public void setCreator(User creator) {
        synchronized (this) {
            this.creator = creator;
            creator_id = creator == null ? null : creator.getOid();
            creator__resolvedKey = creator_id;
        }
    }

}
