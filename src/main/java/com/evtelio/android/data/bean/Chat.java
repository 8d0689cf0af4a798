/*
 * Bean for one conversation, persisted through a greenDAO Chat entity. The conversation is either
 * one-to-one with a user or a room chat with a group. fromDao and toDao copy fields between the
 * bean and the entity, and they convert the last message through Message's own conversion. chat_to
 * holds the peer's oid as a string, and room_chat decides whether that value is read as a user or
 * a group; getUser and getGroup resolve it lazily and cache the result. The static get methods
 * load the first stored row that matches a primary key or a chat_to value.
 */
package com.evtelio.android.data.bean;

import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.ChatDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class Chat extends IBean<com.evtelio.android.data.dao.Chat> {

    public static final int STATUS_HIDE = 0;
    public static final int STATUS_SHOW = 1;

    // 聊天对象
    private String chat_to;

    // 最后一条消息
    private Message last_message;

    // 房间聊天或者一对一聊天的开关
    private boolean room_chat = false;
    // 是否消息提示
    private boolean msg_remind = true;

    // 显示状态（STATUS_HIDE / STATUS_SHOW）
    private int status;

    // 聊天对象
    private User user;
    /**
     * Cached group for room chats, filled lazily from chat_to just as user is.
     */
    private Group group;

    @Override
    public void fromDao(com.evtelio.android.data.dao.Chat chat) {

        // A null entity leaves the bean unchanged.
        if (chat != null) {

            setId(chat.getId());
            setStatus(chat.getStatus());
            setChat_to(chat.getChat_to());
            setRoom_chat(chat.getRoom_chat());
            setCreate_time(chat.getCreate_time());
            setUpdate_time(chat.getUpdate_time());

            // msg_remind keeps its default of true when the stored column is null.
            if (chat.getMsg_remind() != null) {
                setMsg_remind(chat.getMsg_remind());
            }

            // When the entity has no last message, last_message keeps whatever it held before; it
            // is not cleared.
            if (chat.getLast_message() != null) {
                Message message = new Message();
                message.fromDao(chat.getLast_message());
                setLast_message(message);
            }

        }

    }

    @Override
    public com.evtelio.android.data.dao.Chat toDao() {

        // status, chat_to, room_chat, both times and msg_remind are copied unconditionally.
        com.evtelio.android.data.dao.Chat chat = new com.evtelio.android.data.dao.Chat();
        chat.setStatus(getStatus());
        chat.setChat_to(getChat_to());
        chat.setRoom_chat(isRoom_chat());
        chat.setCreate_time(getCreate_time());
        chat.setUpdate_time(getUpdate_time());
        chat.setMsg_remind(isMsg_remind());

        // The id is copied only when set, so a bean that was never stored produces an entity with
        // a null key.
        if (getId() != null) {
            chat.setId(getId());
        }

        if (getLast_message() != null) {
            chat.setLast_message(getLast_message().toDao());
        }

        return chat;

    }

    public User getUser() {

        // For room chats this clears any cached user and returns null, because chat_to then names
        // a group. Otherwise the user is looked up by chat_to on the first call and cached; a
        // later setChat_to does not refresh that cache, but setUser does.
        if (isRoom_chat()) {
            user = null;
        } else {
            if (user == null) {
                user = User.get(getChat_to());
            }
        }

        return user;

    }

    /**
     * Switches the chat to one-to-one and points chat_to at the user's oid, so oid 42 gives
     * chat_to "42". A null user only clears the cache and sets room_chat to false.
     */
    public void setUser(User user) {
        this.user = user;
        setRoom_chat(false);
        if (user != null) {
            setChat_to(String.valueOf(user.getOid()));
        }
    }

    /**
     * Mirror of getUser: returns null for one-to-one chats; otherwise returns the group found by
     * chat_to, cached after the first lookup.
     */
    public Group getGroup() {

        if (!isRoom_chat()) {
            group = null;
        } else {
            if (group == null) {
                group = Group.get(getChat_to());
            }
        }

        return group;

    }

    /**
     * Switches the chat to room mode. When the group is non-null, chat_to becomes its oid as a
     * string.
     */
    public void setGroup(Group group) {
        this.group = group;
        setRoom_chat(true);
        if (group != null) {
            setChat_to(String.valueOf(group.getOid()));
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRoom_chat() {
        return room_chat;
    }

    public void setRoom_chat(boolean room_chat) {
        this.room_chat = room_chat;
    }

    public String getChat_to() {
        return chat_to;
    }

    public void setChat_to(String chat_to) {
        this.chat_to = chat_to;
    }

    public Message getLast_message() {
        return last_message;
    }

    public void setLast_message(Message last_message) {
        this.last_message = last_message;
    }

    /**
     * Looks up by primary key and returns null when no row matches.
     */
    public static Chat get(long chatId) {

        Chat chat = null;

        QueryBuilder builder = DataAccessor.getBuilder(com.evtelio.android.data.dao.Chat.class);
        List<com.evtelio.android.data.dao.Chat> res = builder.where(ChatDao.Properties.Id.eq(chatId)).list();
        if (res != null && res.size() > 0) {
            chat = new Chat();
            chat.fromDao(res.get(0));
        }

        return chat;

    }

    public boolean isMsg_remind() {
        return msg_remind;
    }

    public void setMsg_remind(boolean msg_remind) {
        this.msg_remind = msg_remind;
    }

    /**
     * Matches on chat_to alone, whatever room_chat is. When several rows match, the first one
     * returned is used; when none match, the result is null.
     */
    public static Chat get(String chatTo) {

        Chat chat = null;

        QueryBuilder builder = DataAccessor.getBuilder(com.evtelio.android.data.dao.Chat.class);
        List<com.evtelio.android.data.dao.Chat> res = builder.where(ChatDao.Properties.Chat_to.eq(chatTo)).list();
        if (res != null && res.size() > 0) {
            chat = new Chat();
            chat.fromDao(res.get(0));
        }

        return chat;

    }

}
