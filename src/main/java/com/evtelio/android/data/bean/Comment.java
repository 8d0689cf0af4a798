/*
 * Converts comments between this bean and the greenDAO Comment row, including the comment's
 * creator and the optional user it replies to. get looks a comment up by oid in the local table.
 * toDao saves both users before it links their rows, so the related rows exist when the comment
 * row is stored.
 */
package com.evtelio.android.data.bean;

import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.CommentDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class Comment extends IBean<com.evtelio.android.data.dao.Comment> {
    private String text;
    private User creator;
    private User reply_to;
    private long post_id;

    public Comment() {
        super();
    }

    /**
     * Returns null when no row has this oid; if several match, only the first row is used.
     */
    public static Comment get(long commentOid) {
        Comment comment = null;
        QueryBuilder<com.evtelio.android.data.dao.Comment> qb = DataAccessor.getBuilder(com.evtelio.android.data.dao.Comment.class);
        qb.where(CommentDao.Properties.Oid.eq(commentOid));
        List<com.evtelio.android.data.dao.Comment> commentList = qb.list();
        if (commentList.size() > 0) {
            comment = new Comment();
            comment.fromDao(commentList.get(0));
        }
        return comment;
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.Comment data) {
        // A null row leaves the bean empty instead of throwing.
        if (data != null) {
            setText(data.getText());
            setOid(data.getOid());
            setStatus(data.getStatus());
            setCreate_time(data.getCreate_time());
            setUpdate_time(data.getUpdate_time());
            setPost_id(data.getPost_id());

            // A creator bean is always built from the row's creator, while reply_to is set only
            // when the row has one, so getReply_to can return null.
            User user = new User();
            user.fromDao(data.getCreator());
            setCreator(user);

            if (data.getReply_to() != null) {
                User replyTo = new User();
                replyTo.fromDao(data.getReply_to());
                setReply_to(replyTo);
            }
        }
    }

    @Override
    public com.evtelio.android.data.dao.Comment toDao() {
        com.evtelio.android.data.dao.Comment data = new com.evtelio.android.data.dao.Comment();
        data.setOid(getOid());
        data.setText(getText());
        data.setStatus(getStatus());
        data.setPost_id(getPost_id());
        data.setCreate_time(getCreate_time());
        data.setUpdate_time(getUpdate_time());
        // Each related user is saved before its row is taken from toDao, so the comment row links
        // to a user that is already stored.
        if (getReply_to() != null) {
            getReply_to().save();
            data.setReply_to(getReply_to().toDao());
        }
        if (getCreator() != null) {
            getCreator().save();
            data.setCreator(getCreator().toDao());
        }
        return data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public User getReply_to() {
        return reply_to;
    }

    public void setReply_to(User reply_to) {
        this.reply_to = reply_to;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }
}
