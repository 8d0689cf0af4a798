package com.evtelio.android.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.easemob.chat.EMMessage;
import com.evtelio.android.Application;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.Conversation;
import com.evtelio.android.data.dao.ConversationDao;
import com.evtelio.android.data.dao.Message;
import com.evtelio.android.data.dao.MessageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地会话：包装 AVIMConversation 与数据库中的 Conversation，消息缓存在 Message 表
 */
public class KConversation {

    public interface MessageCallback {
        void done(List<KMessage> messages, Exception e);
    }

    private static final long DAY = 86400000L;

    private String objectId;
    private String name;
    private String to;
    private HashMap<String, Object> attrs = new HashMap<String, Object>();
    private boolean remind = true;
    private KTopic topic;
    private String topicJson;
    private KUser user;
    private String userJson;
    private KMessage lastMessage;
    private AVIMConversation avimConversation;
    private Conversation dao;

    public KConversation(Conversation dao) {
        setDao(dao);
    }

    /**
     * 本地会话（如系统消息 naroro），数据库中已有则读取
     */
    public KConversation(String objectId) {
        this.objectId = objectId;
        refreshDataFromDB();
    }

    public KConversation(AVIMConversation conversation) {
        this(conversation.getConversationId());
        this.avimConversation = conversation;
        if (!TextUtils.isEmpty(conversation.getName())) {
            this.name = conversation.getName();
        }
        this.attrs.putAll(conversation.getAttributes());
        if (!attrs.containsKey("type")) {
            attrs.put("type", 1);
        }
        if (getType() == 0) {
            for (String member : conversation.getMembers()) {
                if (!member.equals(me())) {
                    this.to = member;
                }
            }
        }
    }

    /**
     * 环信旧会话导入：话题的会话，最后一条消息为环信的消息
     */
    public KConversation(KTopic topic, EMMessage lastMessage) {
        this(topic.getObjectId());
        setTopic(topic);
        this.lastMessage = new KMessage(lastMessage.getFrom(), lastMessage);
    }

    public static KConversation save(AVIMConversation conversation) {
        KConversation kConversation = new KConversation(conversation);
        kConversation.save();
        return kConversation;
    }

    public static KConversation getConversationByIdFromDB(String id) {
        Conversation row = loadRow(id);
        return row == null ? null : new KConversation(row);
    }

    private static Conversation loadRow(String id) {
        QueryBuilder<Conversation> builder = DataAccessor.getBuilder(Conversation.class);
        if (builder == null || id == null) {
            return null;
        }
        builder.where(ConversationDao.Properties.ObjectId.eq(id));
        List<Conversation> rows = builder.list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private void setDao(Conversation dao) {
        this.dao = dao;
        this.objectId = dao.getObjectId();
        this.name = dao.getName();
        this.to = dao.getTo();
        this.attrs = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(dao.getAttrs())) {
            this.attrs.putAll(JSON.parseObject(dao.getAttrs()));
        }
        this.remind = dao.getRemind() == null || dao.getRemind();
        if (dao.getTopic() != null) {
            this.topicJson = dao.getTopic();
            this.topic = null;
        }
        if (dao.getUser() != null) {
            this.userJson = dao.getUser();
            this.user = null;
        }
    }

    public void refreshDataFromDB() {
        Conversation row = loadRow(objectId);
        if (row != null) {
            setDao(row);
        }
    }

    public void save() {
        save((Integer) null);
    }

    /**
     * 写回数据库；未读数只由 unread 参数修改，否则沿用数据库中的值
     */
    private void save(Integer unread) {
        if (unread == null) {
            Conversation row = loadRow(objectId);
            unread = row == null || row.getUnreadCount() == null ? 0 : row.getUnreadCount();
        }
        if (topic != null) {
            topicJson = topic.toJSONObject().toString();
        }
        if (user != null) {
            userJson = user.toJSONObject().toString();
        }
        if (dao == null) {
            dao = new Conversation();
        }
        dao.setObjectId(objectId);
        dao.setName(name);
        dao.setTo(to);
        dao.setAttrs(JSON.toJSONString(attrs));
        dao.setTopic(topicJson);
        dao.setUser(userJson);
        dao.setRemind(remind);
        dao.setUnreadCount(unread);
        dao.setUpdatedAt(System.currentTimeMillis());
        DataAccessor.save(dao);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    /**
     * 单聊为对方的 id，群聊为会话 id
     */
    public String getTo() {
        return to != null ? to : objectId;
    }

    public int getType() {
        return getAttrInt("type", 1);
    }

    public void setType(int type) {
        attrs.put("type", type);
    }

    public Object getAttr(String key) {
        return attrs.get(key);
    }

    public void setAttr(String key, Object value) {
        attrs.put(key, value);
    }

    private Number getAttrNumber(String key) {
        Object value = attrs.get(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return value == null ? null : new BigDecimal(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getAttrInt(String key, int def) {
        Number value = getAttrNumber(key);
        return value == null ? def : value.intValue();
    }

    public int getAttrChatStatus() {
        return getAttrInt("chatStatus", 0);
    }

    /**
     * 剩余时间（毫秒）
     */
    public long getAttrExpireTime() {
        Number value = getAttrNumber("expireTime");
        return value == null ? DAY : value.longValue();
    }

    public void decreaseAttrExpireTime() {
        attrs.put("expireTime", getAttrExpireTime() - 1000);
    }

    /**
     * 倒计时的起点：到期时间为此时间加 24 小时。
     * 聊天室为创建时间加续命时间，单聊为第一条消息的时间
     */
    public long getActualExpireCreatedAt() {
        if (getType() == 1) {
            Number createdTime = getAttrNumber("createdTime");
            if (createdTime != null && createdTime.longValue() > 0) {
                Number addTime = getAttrNumber("addTime");
                return createdTime.longValue() + (addTime == null ? 0 : addTime.longValue());
            }
        }
        KMessage first = getFirstMessage();
        return first != null ? first.getTime() : System.currentTimeMillis();
    }

    public boolean isFriend() {
        Object value = attrs.get("isFriend");
        return value != null && Boolean.valueOf(String.valueOf(value));
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
        save();
    }

    public KTopic getTopic() {
        if (topic == null && getType() == 1) {
            JSONObject json = topicJson != null ? JSON.parseObject(topicJson) : new JSONObject();
            json.put("objectId", objectId);
            if (!json.containsKey("name")) {
                json.put("name", name);
            }
            topic = new KTopic();
            topic.setDataFromJsonString(json.toJSONString(), JSON.toJSONString(attrs));
        }
        return topic;
    }

    public void setTopic(KTopic topic) {
        this.topic = topic;
        if (topic != null) {
            if (topic.getAttr() != null) {
                attrs.putAll(topic.getAttr());
            }
            if (topic.getDescription() != null) {
                name = topic.getDescription();
            }
            save();
        }
    }

    public KUser getUser() {
        if (user == null && userJson != null) {
            user = new KUser();
            AVUtils.copyPropertiesFromJsonStringToAVObject(userJson, user);
        }
        if (user == null && getType() == 0 && to != null) {
            user = new KUser();
            user.setObjectId(to);
            Object info = attrs.get(to);
            if (info instanceof String) {
                info = JSON.parseObject((String) info);
            }
            if (info instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) info;
                if (map.get("nickname") != null) {
                    user.setNickName(String.valueOf(map.get("nickname")));
                }
                if (map.get("avatar") != null) {
                    ArrayList<String> pictures = new ArrayList<String>();
                    pictures.add(String.valueOf(map.get("avatar")));
                    user.setAllPictures(pictures);
                }
            }
        }
        return user;
    }

    public void setUser(KUser user) {
        this.user = user;
        if (to == null && user != null) {
            to = user.getObjectId();
        }
    }

    // ------------- 未读 -------------

    public int getUnreadCount() {
        Conversation row = loadRow(objectId);
        return row == null || row.getUnreadCount() == null ? 0 : row.getUnreadCount();
    }

    public void clearUnread() {
        save(0);
    }

    // ------------- 消息 -------------

    private static String me() {
        return Application.getInstance().getCurrentUser().getObjectId();
    }

    private QueryBuilder<Message> messages() {
        QueryBuilder<Message> builder = DataAccessor.getBuilder(Message.class);
        builder.where(MessageDao.Properties.ConvId.eq(objectId));
        return builder;
    }

    private static ArrayList<KMessage> toKMessages(List<Message> rows) {
        ArrayList<KMessage> messages = new ArrayList<KMessage>();
        for (Message row : rows) {
            messages.add(KMessage.createMessage(row));
        }
        return messages;
    }

    private KMessage first(QueryBuilder<Message> builder) {
        List<KMessage> messages = toKMessages(builder.limit(1).list());
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * 加入本地消息
     */
    public void importMessage(KMessage message) {
        if (!TextUtils.isEmpty(message.getId())
                && messages().where(MessageDao.Properties.MsgId.eq(message.getId())).buildCount().count() > 0) {
            return;
        }
        message.setConversationId(objectId);
        message.save();
        save();
        if (lastMessage == null || message.getTime() >= lastMessage.getTime()) {
            lastMessage = message;
        }
    }

    public void removeMessage(String msgId) {
        messages().where(MessageDao.Properties.MsgId.eq(msgId)).buildDelete().executeDeleteWithoutDetachingEntities();
        refreshLastMessage();
    }

    public KMessage getLastMessage() {
        if (lastMessage == null) {
            refreshLastMessage();
        }
        return lastMessage;
    }

    /**
     * 收到的消息计入未读
     */
    public void setLastMessage(KMessage message) {
        this.lastMessage = message;
        if (message.getDirect() == KMessage.Direct.RECEIVE) {
            save(getUnreadCount() + 1);
        }
    }

    public void refreshLastMessage() {
        lastMessage = first(messages().orderDesc(MessageDao.Properties.CreatedAt, MessageDao.Properties.Id));
    }

    public KMessage getFirstMessage() {
        return first(messages().orderAsc(MessageDao.Properties.CreatedAt, MessageDao.Properties.Id));
    }

    public int getMessageCount() {
        return (int) messages().buildCount().count();
    }

    /**
     * 按时间顺序的第 index 条
     */
    public KMessage getMessage(int index) {
        return first(messages().orderAsc(MessageDao.Properties.CreatedAt, MessageDao.Properties.Id).offset(index));
    }

    /**
     * 最新的 limit 条，由新到旧
     */
    public List<KMessage> loadNewestMessages(int limit) {
        return toKMessages(messages().orderDesc(MessageDao.Properties.CreatedAt, MessageDao.Properties.Id)
                .limit(limit).list());
    }

    /**
     * time 之前的 limit 条，由新到旧
     */
    public List<KMessage> loadMoreMessage(long time, int limit) {
        return toKMessages(messages().where(MessageDao.Properties.CreatedAt.lt(time))
                .orderDesc(MessageDao.Properties.CreatedAt, MessageDao.Properties.Id).limit(limit).list());
    }

    /**
     * time 之前的 count 条，由旧到新
     */
    public List<KMessage> loadUnreadMessage(long time, int count) {
        List<KMessage> messages = loadMoreMessage(time, count);
        Collections.reverse(messages);
        return messages;
    }

    /**
     * 通知栏显示的未读消息（最多 5 条），由旧到新
     */
    public ArrayList<KMessage> loadUnreadMessagesForNotification() {
        ArrayList<KMessage> messages = toKMessages(messages().where(MessageDao.Properties.From.notEq(me()))
                .orderDesc(MessageDao.Properties.CreatedAt, MessageDao.Properties.Id)
                .limit(Math.min(getUnreadCount(), 5)).list());
        Collections.reverse(messages);
        return messages;
    }

    public boolean hasSendMessage() {
        return getSendMessageCount() > 0;
    }

    public boolean hasTypeMessage(KMessage.Type type) {
        return messages().where(MessageDao.Properties.Type.eq(type.getTypeValue())).buildCount().count() > 0;
    }

    public long getSendMessageCount() {
        return messages().where(MessageDao.Properties.From.eq(me())).buildCount().count();
    }

    public long getReceiveMsgCountFrom(KUser user) {
        return messages().where(MessageDao.Properties.From.eq(user.getObjectId())).buildCount().count();
    }

    public ArrayList<String> getAllImageUrlFromDB() {
        ArrayList<String> urls = new ArrayList<String>();
        for (KMessage message : toKMessages(messages().where(MessageDao.Properties.Type.eq(KMessage.Type.IMAGE.getTypeValue()))
                .orderAsc(MessageDao.Properties.CreatedAt, MessageDao.Properties.Id).list())) {
            urls.add(message.getContent());
        }
        return urls;
    }

    // ------------- IM -------------

    public AVIMConversation getAVIMConversation() {
        if (avimConversation == null) {
            avimConversation = IMController.getClient().getConversation(objectId);
        }
        return avimConversation;
    }

    public void send(AVIMMessage message, AVIMConversationCallback callback) {
        getAVIMConversation().sendMessage(message, callback);
    }

    /**
     * 从服务器取最近的 limit 条聊天消息
     */
    public void loadMoreMessageInBackground(int limit, final MessageCallback callback) {
        getAVIMConversation().queryMessages(limit, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVException e) {
                List<KMessage> messages = new ArrayList<KMessage>();
                if (list != null) {
                    for (AVIMMessage message : list) {
                        if (message instanceof AVIMTypedMessage) {
                            messages.add(new KMessage(message));
                        }
                    }
                }
                callback.done(messages, e);
            }
        });
    }
}
