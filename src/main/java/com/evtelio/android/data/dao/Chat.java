package com.evtelio.android.data.dao;

import de.greenrobot.dao.DaoException;

public class Chat {

    private Long id;

    private String chat_to;

    private boolean room_chat;

    private Boolean msg_remind;

    private int status;

    private Long last_message_id;

    private Long create_time;

    private Long update_time;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Message last_message;
    private Long last_message__resolvedKey;

    public Chat() {
    }

    public Chat(Long id, String chat_to, boolean room_chat, Boolean msg_remind, int status, Long last_message_id, Long create_time, Long update_time) {
        this.id = id;
        this.chat_to = chat_to;
        this.room_chat = room_chat;
        this.msg_remind = msg_remind;
        this.status = status;
        this.last_message_id = last_message_id;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChat_to() {
        return chat_to;
    }

    public void setChat_to(String chat_to) {
        this.chat_to = chat_to;
    }

    public boolean getRoom_chat() {
        return room_chat;
    }

    public void setRoom_chat(boolean room_chat) {
        this.room_chat = room_chat;
    }

    public Boolean getMsg_remind() {
        return msg_remind;
    }

    public void setMsg_remind(Boolean msg_remind) {
        this.msg_remind = msg_remind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getLast_message_id() {
        return last_message_id;
    }

    public void setLast_message_id(Long last_message_id) {
        this.last_message_id = last_message_id;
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
    public Message getLast_message() {
        Long __key = this.last_message_id;
        if (last_message__resolvedKey == null || !last_message__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            Message last_messageNew = targetDao.load(__key);
            synchronized (this) {
                last_message = last_messageNew;
            	last_message__resolvedKey = __key;
            }
        }
        return last_message;
    }

    public void setLast_message(Message last_message) {
        synchronized (this) {
            this.last_message = last_message;
            last_message_id = last_message == null ? null : last_message.getId();
            last_message__resolvedKey = last_message_id;
        }
    }

}
