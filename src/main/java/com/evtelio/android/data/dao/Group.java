package com.evtelio.android.data.dao;

import java.util.List;

import de.greenrobot.dao.DaoException;

public class Group {

    private long oid;

    private String name;

    private String description;

    private double lat;

    private double lng;

    private String city;

    private String picture;

    private int status;

    private int me_role;

    private String amap_id;

    private String group_im_id;

    private String landmark_name;

    private String tags;

    private int post_count;

    private int member_count;

    private int post_update_cpunt;

    private boolean accessibility;

    private Long last_post_time;

    private Boolean group_approval_option;

    private Boolean group_notification_enabled;

    private Long creator_id;

    private Long last_member_id;

    private Long category_id;

    private Long create_time;

    private Long update_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User creator;
    private Long creator__resolvedKey;

    private User last_member;
    private Long last_member__resolvedKey;

    private Category category;
    private Long category__resolvedKey;

    private List<Post> last_post;

    public Group() {
    }

    public Group(long oid, String name, String description, double lat, double lng, String city, String picture, int status, int me_role, String amap_id, String group_im_id, String landmark_name, String tags, int post_count, int member_count, int post_update_cpunt, boolean accessibility, Long last_post_time, Boolean group_approval_option, Boolean group_notification_enabled, Long creator_id, Long last_member_id, Long category_id, Long create_time, Long update_time) {
        this.oid = oid;
        this.name = name;
        this.description = description;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.picture = picture;
        this.status = status;
        this.me_role = me_role;
        this.amap_id = amap_id;
        this.group_im_id = group_im_id;
        this.landmark_name = landmark_name;
        this.tags = tags;
        this.post_count = post_count;
        this.member_count = member_count;
        this.post_update_cpunt = post_update_cpunt;
        this.accessibility = accessibility;
        this.last_post_time = last_post_time;
        this.group_approval_option = group_approval_option;
        this.group_notification_enabled = group_notification_enabled;
        this.creator_id = creator_id;
        this.last_member_id = last_member_id;
        this.category_id = category_id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMe_role() {
        return me_role;
    }

    public void setMe_role(int me_role) {
        this.me_role = me_role;
    }

    public String getAmap_id() {
        return amap_id;
    }

    public void setAmap_id(String amap_id) {
        this.amap_id = amap_id;
    }

    public String getGroup_im_id() {
        return group_im_id;
    }

    public void setGroup_im_id(String group_im_id) {
        this.group_im_id = group_im_id;
    }

    public String getLandmark_name() {
        return landmark_name;
    }

    public void setLandmark_name(String landmark_name) {
        this.landmark_name = landmark_name;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getPost_update_cpunt() {
        return post_update_cpunt;
    }

    public void setPost_update_cpunt(int post_update_cpunt) {
        this.post_update_cpunt = post_update_cpunt;
    }

    public boolean getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }

    public Long getLast_post_time() {
        return last_post_time;
    }

    public void setLast_post_time(Long last_post_time) {
        this.last_post_time = last_post_time;
    }

    public Boolean getGroup_approval_option() {
        return group_approval_option;
    }

    public void setGroup_approval_option(Boolean group_approval_option) {
        this.group_approval_option = group_approval_option;
    }

    public Boolean getGroup_notification_enabled() {
        return group_notification_enabled;
    }

    public void setGroup_notification_enabled(Boolean group_notification_enabled) {
        this.group_notification_enabled = group_notification_enabled;
    }

    public Long getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(Long creator_id) {
        this.creator_id = creator_id;
    }

    public Long getLast_member_id() {
        return last_member_id;
    }

    public void setLast_member_id(Long last_member_id) {
        this.last_member_id = last_member_id;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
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

    /** To-one relationship, resolved on first access. */
    public User getLast_member() {
        Long __key = this.last_member_id;
        if (last_member__resolvedKey == null || !last_member__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User last_memberNew = targetDao.load(__key);
            synchronized (this) {
                last_member = last_memberNew;
            	last_member__resolvedKey = __key;
            }
        }
        return last_member;
    }

    public void setLast_member(User last_member) {
        synchronized (this) {
            this.last_member = last_member;
            last_member_id = last_member == null ? null : last_member.getOid();
            last_member__resolvedKey = last_member_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        Long __key = this.category_id;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        synchronized (this) {
            this.category = category;
            category_id = category == null ? null : category.getOid();
            category__resolvedKey = category_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Post> getLast_post() {
        if (last_post == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PostDao targetDao = daoSession.getPostDao();
            List<Post> last_postNew = targetDao._queryGroup_Last_post(oid);
            synchronized (this) {
                if(last_post == null) {
                    last_post = last_postNew;
                }
            }
        }
        return last_post;
    }

}
