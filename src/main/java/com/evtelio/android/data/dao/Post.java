package com.evtelio.android.data.dao;

import java.util.List;

import de.greenrobot.dao.DaoException;

public class Post {

    private long oid;

    private String text;

    private String type;

    private String city;

    private double lat;

    private double lng;

    private String media;

    private String media_stream;

    private int status;

    private boolean me_like;

    private int likes_count;

    private int comment_count;

    private long group_id;

    private String group_name;

    private int creator_role;

    private Long creator_id;

    private Long create_time;

    private Long update_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User creator;
    private Long creator__resolvedKey;

    private List<Comment> recent_comments;

    private List<Like> recent_likes;

    public Post() {
    }

    public Post(long oid, String text, String type, String city, double lat, double lng, String media, String media_stream, int status, boolean me_like, int likes_count, int comment_count, long group_id, String group_name, int creator_role, Long creator_id, Long create_time, Long update_time) {
        this.oid = oid;
        this.text = text;
        this.type = type;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.media = media;
        this.media_stream = media_stream;
        this.status = status;
        this.me_like = me_like;
        this.likes_count = likes_count;
        this.comment_count = comment_count;
        this.group_id = group_id;
        this.group_name = group_name;
        this.creator_role = creator_role;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getMedia_stream() {
        return media_stream;
    }

    public void setMedia_stream(String media_stream) {
        this.media_stream = media_stream;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getMe_like() {
        return me_like;
    }

    public void setMe_like(boolean me_like) {
        this.me_like = me_like;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getCreator_role() {
        return creator_role;
    }

    public void setCreator_role(int creator_role) {
        this.creator_role = creator_role;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Comment> getRecent_comments() {
        if (recent_comments == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommentDao targetDao = daoSession.getCommentDao();
            List<Comment> recent_commentsNew = targetDao._queryPost_Recent_comments(oid);
            synchronized (this) {
                if(recent_comments == null) {
                    recent_comments = recent_commentsNew;
                }
            }
        }
        return recent_comments;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Like> getRecent_likes() {
        if (recent_likes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LikeDao targetDao = daoSession.getLikeDao();
            List<Like> recent_likesNew = targetDao._queryPost_Recent_likes(oid);
            synchronized (this) {
                if(recent_likes == null) {
                    recent_likes = recent_likesNew;
                }
            }
        }
        return recent_likes;
    }

}
