/*
 * Represents one chat message in a form shared by three sources: a locally stored Message row, an
 * incoming LeanCloud instant-messaging message, and an older Easemob message. Each source is read
 * through its own constructor or through setDao. save writes the message back to the local
 * database as a JSON content string that setDao knows how to parse. toAVIMMessage goes the other
 * way: it stamps a msgType attribute that the AVIMMessage constructor reads back to recover the
 * same Type. Extra data such as nickname, avatar and voice length lives in the attrs map. The
 * sender's KUser is either built from these attributes or loaded in the background by querying on
 * the sender id.
 */
package com.evtelio.android.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.android.Application;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.Message;
import com.evtelio.android.data.dao.MessageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KMessage implements Serializable {

    /**
     * Starts as TEXT. A message whose source matches no specific case therefore stays a text
     * message.
     */
    private Type type = Type.TEXT;
    private String msgId;
    private Direct direct;
    private Status status;
    private ChatType chatType = ChatType.SINGLE;
    private long time = 0L;
    private String content = "";
    private String conversationId = "";
    private String from;
    /**
     * Holds the free-form attributes that are sent with the message and stored under _lcattrs. The
     * typed getAttr helpers read from this map.
     */
    private HashMap<String, Object> attrs = new HashMap<String, Object>();
    private KUser fromUser;
    /**
     * The row this message came from or was last saved to. save updates this row in place instead
     * of inserting a new one.
     */
    private Message dao;

    /**
     * Leaves the fields at their defaults. Callers are expected to fill them through setDao, as
     * createMessage(Message) and getMessageById do.
     */
    protected KMessage() {
    }

    /**
     * Stamps new outgoing messages with the CREATE status and the current time. save later uses
     * this time as the row's createdAt.
     */
    protected KMessage(Type type) {
        this.type = type;
        this.status = Status.CREATE;
        this.time = System.currentTimeMillis();
    }

    /**
     * Copies the row's columns into the message. The type comes from the type column, not from
     * _lctype, so a GIF that was saved as text content comes back as GIF.
     */
    public void setDao(Message dao) {
        this.dao = dao;
        this.setFrom(dao.getFrom());
        this.setId(dao.getMsgId());
        this.setType(Type.toType(dao.getType()));
        this.setTime(dao.getCreatedAt());
        this.setConversationId(dao.getConvId());
        // Direction is worked out by comparing the sender id with the current user's objectId.
        // This requires a logged-in user.
        this.setDirect(Application
                .getInstance()
                .getCurrentUser()
                .getObjectId()
                .equals(dao.getFrom()) ? Direct.SEND : Direct.RECEIVE);
        // parse
        JSONObject json = JSON.parseObject(dao.getContent());
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        // Expects the content JSON to hold an _lcattrs object, which save always writes. Its
        // entries are merged into attrs.
        this.attrs.putAll(gson.<Map<String, Object>> fromJson(
                json.get("_lcattrs").toString(), type));
        // Follows the codes save writes: -1 means the text is in _lctext, while -2 (image) and -3
        // (voice) keep a URL in fileUrl. Any other code leaves the content empty.
        switch (json.getIntValue("_lctype")) {
        case -1:
            this.setContent(json.getString("_lctext"));
            break;
        case -2:
            this.setContent(json.getString("fileUrl"));
            break;
        case -3:
            this.setContent(json.getString("fileUrl"));
            break;
        default:
            break;
        }
        this.setStatus(Status.toStatus(dao.getStatus()));
    }

    /**
     * Reads an incoming instant-messaging message. Each instanceof check fills the content and
     * attributes for its own subclass. A message of any other class keeps type TEXT and an empty
     * content.
     */
    public KMessage(AVIMMessage msg) {
        this.setFrom(msg.getFrom());
        this.setTime(msg.getTimestamp());
        this.setId(msg.getMessageId());
        this.setConversationId(msg.getConversationId());
        this.setDirect(Application.getInstance().getCurrentUser()
                .getObjectId().equals(this.getFrom()) ? Direct.SEND
                : Direct.RECEIVE);
        // setup attrs
        if (msg instanceof AVIMImageMessage) {
            this.attrs.putAll(((AVIMImageMessage) msg).getAttrs());
            this.setContent(((AVIMImageMessage) msg).getFileUrl());
            this.setType(Type.IMAGE);
        }
        if (msg instanceof AVIMAudioMessage) {
            this.setContent(((AVIMAudioMessage) msg).getFileUrl());
            this.attrs.putAll(((AVIMAudioMessage) msg).getAttrs());
            Map<String, Object> map = ((AVIMAudioMessage) msg).getFileMetaData();
            if (map != null && map.get("duration") != null) {
                // The duration from the file metadata is read as text and parsed as a double, so
                // both 3 and "3" become 3.0. It is stored under the attribute key "length".
                double duration = Double.valueOf(String.valueOf(map.get("duration")));
                this.attrs.put("length", duration);
            }
            this.setType(Type.VOICE);
        }
        if (msg instanceof AVIMTextMessage) {
            this.attrs.putAll(((AVIMTextMessage) msg).getAttrs());
            this.setContent(((AVIMTextMessage) msg).getText());
            this.setType(Type.TEXT);
            // The msgType attribute turns a text message into a more specific type. The five
            // values are distinct, so at most one of these checks applies. For example, msgType
            // "gif" gives GIF, while "text" or a missing value leaves TEXT.
            if ("gif".equals(this.getAttrString("msgType"))) {
                this.setType(Type.GIF);
            }
            if ("StaticPhiz".equals(this.getAttrString("msgType"))) {
                this.setType(Type.PHIZ);
            }
            if ("system".equals(this.getAttrString("msgType"))) {
                this.setType(Type.NOTIFICATION);
            }
            if ("userCard".equals(this.getAttrString("msgType"))) {
                this.setType(Type.UCARD);
            }
            if ("singleTopic".equals(this.getAttrString("msgType"))) {
                this.setType(Type.HI);
            }
        }
        this.setStatus(Status.toStatus(msg.getMessageStatus().getStatusCode()));
    }

    /**
     * 环信旧消息：来自 from 用户，类型、内容与时间取自环信消息
     */
    public KMessage(String from, EMMessage msg) {
        this.setFrom(from);
        this.setId(msg.getMsgId());
        this.setTime(msg.getMsgTime());
        // Only the direction is taken from the Easemob message. Every such message is marked SENT,
        // and the conversation id stays empty.
        this.setDirect(msg.direct == EMMessage.Direct.SEND ? Direct.SEND : Direct.RECEIVE);
        this.setStatus(Status.SENT);
        switch (msg.getType()) {
        case IMAGE:
            this.setType(Type.IMAGE);
            this.setContent(((FileMessageBody) msg.getBody()).getRemoteUrl());
            break;
        case VOICE:
            this.setType(Type.VOICE);
            this.setContent(((FileMessageBody) msg.getBody()).getRemoteUrl());
            break;
        // Every type other than image and voice is read as a text body. The type itself keeps its
        // TEXT default.
        default:
            this.setContent(((TextMessageBody) msg.getBody()).getMessage());
            break;
        }
    }

    private void loadFromUser() {
        this.loadFromUser(null);
    }

    /**
     * Looks up the sender by objectId, using the cache first and the network as a fallback. When a
     * user is found, it replaces fromUser, its picture is stored as the avatar attribute, and the
     * callback runs. If no user is found or the query fails, the callback is never called. Nothing
     * happens at all when from is empty.
     */
    private void loadFromUser(final GetCallback<KUser> callback) {
        if (!TextUtils.isEmpty(this.from)) {
            AVQuery<KUser> query = AVUser.getUserQuery(KUser.class);
            query.whereEqualTo("objectId", this.from);
            query.limit(1);
            query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
            query.findInBackground(new FindCallback<KUser>() {
                @Override
                public void done(List<KUser> list, AVException e) {
                    if (e == null && list.size() > 0) {
                        KMessage.this.setFromUser(list.get(0));
                        KMessage.this.attrs.put("avatar", list.get(0)
                                .getPicture());
                        if (callback != null) {
                            callback.done(list.get(0), e);
                        }
                    } else if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void save() {
        // A row is created on the first save only, so createdAt stays at the original message
        // time. Later saves change only the other columns and updatedAt.
        if (dao == null) {
            dao = new Message();
            dao.setCreatedAt(time);
        }
        dao.setFrom(from);
        dao.setMsgId(msgId);
        dao.setType(type.getTypeValue());
        dao.setConvId(conversationId);
        dao.setUpdatedAt(System.currentTimeMillis());
        dao.setStatus(status.status);
        HashMap<String, Object> json = new HashMap<String, Object>();
        json.put("_lcattrs", attrs);
        // Builds content JSON in the shape setDao reads. Every text-like type shares code -1, and
        // the type column keeps them apart when the row is read back.
        switch (type) {
        case TEXT:
        case GIF:
        case PHIZ:
        case NOTIFICATION:
        case UCARD:
        case HI:
            json.put("_lctype", -1);
            json.put("_lctext", this.getContent());
            break;
        case IMAGE:
            json.put("_lctype", -2);
            json.put("fileUrl", this.getContent());
            break;
        case VOICE:
            json.put("_lctype", -3);
            json.put("fileUrl", this.getContent());
            break;
        default:
            break;
        }
        dao.setContent(new JSONObject(json).toJSONString());
        // Persists the same dao object each time, so repeated saves of one message go to one row.
        DataAccessor.save(dao);
    }

    /**
     * Builds an outgoing message. Each branch also writes msgType into this message's own attrs,
     * so the attribute is still present when save is called afterwards. The constructor taking an
     * AVIMMessage maps these msgType values back to the same Type.
     */
    public AVIMMessage toAVIMMessage() {
        AVIMMessage msg = null;
        switch (this.getType()) {
        case GIF:
            attrs.put("msgType", "gif");
            msg = new AVIMTextMessage();
            ((AVIMTextMessage) msg).setAttrs(attrs);
            ((AVIMTextMessage) msg).setText(this.getContent());
            break;
        case PHIZ:
            attrs.put("msgType", "StaticPhiz");
            msg = new AVIMTextMessage();
            ((AVIMTextMessage) msg).setAttrs(attrs);
            ((AVIMTextMessage) msg).setText(this.getContent());
            break;
        case TEXT:
            attrs.put("msgType", "text");
            msg = new AVIMTextMessage();
            ((AVIMTextMessage) msg).setAttrs(attrs);
            ((AVIMTextMessage) msg).setText(this.getContent());
            break;
        case IMAGE:
            attrs.put("msgType", "image");
            // If building the image message throws, the stack trace is printed. msg stays null,
            // and null is returned.
            try {
                msg = new AVIMImageMessage(this.getContent());
                ((AVIMImageMessage) msg).setAttrs(attrs);
                ((AVIMImageMessage) msg).setText("[图片]");
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case VOICE:
            attrs.put("msgType", "audio");
            // As with images, a failure here leaves msg null, so the method returns null.
            try {
                msg = new AVIMAudioMessage(this.getContent());
                ((AVIMAudioMessage) msg).setAttrs(attrs);
                ((AVIMAudioMessage) msg).setText("[语音]");
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case NOTIFICATION:
            attrs.put("msgType", "system");
            msg = new AVIMTextMessage();
            ((AVIMTextMessage) msg).setAttrs(attrs);
            ((AVIMTextMessage) msg).setText(this.getContent());
            break;
        case UCARD:
            attrs.put("msgType", "userCard");
            msg = new AVIMTextMessage();
            ((AVIMTextMessage) msg).setAttrs(attrs);
            ((AVIMTextMessage) msg).setText(this.getContent());
            break;
        case HI:
            attrs.put("msgType", "singleTopic");
            msg = new AVIMTextMessage();
            ((AVIMTextMessage) msg).setAttrs(attrs);
            ((AVIMTextMessage) msg).setText(this.getContent());
            break;
        default:
            msg = new AVIMMessage();
            msg.setContent(this.getContent());
            break;
        }
        return msg;
    }

    public String getId() {
        return msgId;
    }

    public void setId(String msgId) {
        this.msgId = msgId;
    }

    protected void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setDirect(Direct direct) {
        this.direct = direct;
    }

    public Direct getDirect() {
        return direct;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Ignores a null or empty key. A null value is stored as given.
     */
    public void setAttr(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            attrs.put(key, value);
        }
    }

    /**
     * Returns an empty string when the key is missing or its value is not a String, so callers can
     * compare with equals without checking for null.
     */
    public String getAttrString(String key) {
        if (attrs.containsKey(key) && attrs.get(key) instanceof String) {
            return (String) attrs.get(key);
        } else {
            return "";
        }
    }

    /**
     * Parses the value's text form with BigDecimal, so a stored 3.7 gives 3. A value whose text is
     * not numeric throws NumberFormatException instead of returning def.
     */
    public int getAttrInt(String key, int def) {
        if (attrs.containsKey(key) && attrs.get(key) != null) {
            return new BigDecimal(String.valueOf(attrs.get(key))).intValue();
        }
        return def;
    }

    public long getAttrLong(String key, long def) {
        if (attrs.containsKey(key) && attrs.get(key) != null) {
            return new BigDecimal(String.valueOf(attrs.get(key))).longValue();
        }
        return def;
    }

    public double getAttrDouble(String key, double def) {
        if (attrs.containsKey(key) && attrs.get(key) != null) {
            return new BigDecimal(String.valueOf(attrs.get(key))).doubleValue();
        }
        return def;
    }

    /**
     * Boolean.valueOf gives true only for the text "true", in any letter case. Any other value,
     * including 1, gives false.
     */
    public boolean getAttrBoolean(String key, boolean def) {
        if (attrs.containsKey(key) && attrs.get(key) != null) {
            return Boolean.valueOf(String.valueOf(attrs.get(key)));
        }
        return def;
    }

    public Object getAttr(String key) {
        if (attrs.containsKey(key)) {
            return attrs.get(key);
        }
        return null;
    }

    public String getAttrNickName() {
        return this.getAttrString("nickname");
    }

    /**
     * The constructor already sets CREATE. Setting it again here keeps the factory's result the
     * same whichever constructor is used.
     */
    public static KMessage createMessage(Type type) {
        KMessage msg = new KMessage(type);
        msg.setStatus(Status.CREATE);
        return msg;
    }

    public static KMessage createMessage(Message dao) {
        KMessage msg = new KMessage();
        msg.setDao(dao);
        return msg;
    }

    public void getFromUser(final GetCallback<KUser> callback) {
        this.loadFromUser(callback);
    }

    /**
     * When no user has been loaded, builds a placeholder from the sender id and the nickname and
     * avatar attributes. The avatar becomes the only picture in the list. loadFromUser replaces
     * this placeholder once the real user arrives.
     */
    public KUser getFromUser() {
        if (fromUser == null) {
            fromUser = new KUser();
            fromUser.setObjectId(from);
            fromUser.setNickName(this.getAttrNickName());
            if (!TextUtils.isEmpty(this.getAttrString("avatar"))) {
                ArrayList<String> picList = new ArrayList<String>();
                picList.add(this.getAttrString("avatar"));
                fromUser.setAllPictures(picList);
            }
        }
        return fromUser;
    }

    public void setFromUser(KUser fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Converts an incoming instant-messaging message and stores it in the local database in one
     * step.
     */
    public static KMessage save(AVIMMessage msg) {
        KMessage kMessage = new KMessage(msg);
        kMessage.save();
        return kMessage;
    }

    /**
     * Returns null when no query builder is available or no row has this id. If several rows
     * match, the first one is used.
     */
    public static KMessage getMessageById(String id) {
        KMessage msg = null;
        QueryBuilder<Message> qb = DataAccessor.getBuilder(Message.class);
        if (qb != null) {
            qb.where(MessageDao.Properties.MsgId.eq(id));
            List<Message> msgList = qb.list();
            if (msgList != null && msgList.size() > 0) {
                msg = new KMessage();
                msg.setDao(msgList.get(0));
            }
        }
        return msg;
    }

    /**
     * The integer codes are what save writes to the type column and what setDao reads back.
     */
    public static enum Type {
        NOTIFICATION(1), // system notification message
        TEXT(2), // normal text message
        IMAGE(3), // image message, content is the image url
        VOICE(4), // voice message, content is the voice url
        GIF(5), // gif message
        PHIZ(6), // phiz message
        HI(7), // hi message for single topic cover
        UCARD(8); // user card message

        private int type;

        private static final Map<Integer, Type> integerToEnum = new HashMap<Integer, Type>();

        static {
            for (Type t : values()) {
                integerToEnum.put(t.getTypeValue(), t);
            }
        }

        Type(int type) {
            this.type = type;
        }

        public int getTypeValue() {
            return this.type;
        }

        /**
         * Unknown or null codes fall back to TEXT. For example, toType(9) returns TEXT.
         */
        public static Type toType(Integer type) {
            if (integerToEnum.containsKey(type)) {
                return integerToEnum.get(type);
            } else {
                return TEXT;
            }
        }
    }

    public static enum Direct {
        SEND(0),
        RECEIVE(1);

        private int direct;

        private static final Map<Integer, Direct> integerToEnum = new HashMap<Integer, Direct>();

        static {
            for (Direct s : values()) {
                integerToEnum.put(s.direct, s);
            }
        }

        Direct(int direct) {
            this.direct = direct;
        }

        /**
         * Codes other than 0 and 1, and null, are treated as RECEIVE.
         */
        public static Direct toDirect(Integer value) {
            if (integerToEnum.containsKey(value)) {
                return integerToEnum.get(value);
            } else {
                return RECEIVE;
            }
        }
    }

    /**
     * save stores these codes in the status column. toStatus maps any unknown code to NONE.
     */
    public static enum Status {
        NONE(0),
        SENDING(1),
        SENT(2),
        RECEIPT(3),
        FAILED(4),
        CREATE(5),
        READED(6);

        private int status;

        private static final Map<Integer, Status> integerToEnum = new HashMap<Integer, Status>();

        static {
            for (Status s : values()) {
                integerToEnum.put(s.status, s);
            }
        }

        Status(int status) {
            this.status = status;
        }

        public static Status toStatus(Integer status) {
            if (integerToEnum.containsKey(status)) {
                return integerToEnum.get(status);
            } else {
                return NONE;
            }
        }
    }

    public static enum ChatType {
        SINGLE(0),
        GROUP(1);

        private int chatType;

        private static final Map<Integer, ChatType> integerToEnum = new HashMap<Integer, ChatType>();

        static {
            for (ChatType ct : values()) {
                integerToEnum.put(ct.chatType, ct);
            }
        }

        ChatType(int chatType) {
            this.chatType = chatType;
        }

        /**
         * Codes other than 0 and 1, and null, fall back to SINGLE.
         */
        public static ChatType toChatType(Integer type) {
            if (integerToEnum.containsKey(type)) {
                return integerToEnum.get(type);
            } else {
                return SINGLE;
            }
        }
    }
}
