/* Stand-in for EaseMob's EMMessage (com.easemob.chat): a message of the EaseMob chat store with its extension
 * attributes; createReceiveMessage makes one received now, as the store would keep it. As in the SDK, a String
 * attribute read as int (or the reverse) throws ClassCastException, and getJSONObjectAttribute throws
 * EaseMobException when the attribute is not a JSON object. Parcelable, as the app puts it into Intents. */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public Direct direct;

    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private JSONObject attributes = new JSONObject();

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.direct = Direct.RECEIVE;
        message.msgId = UUID.randomUUID().toString();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.opt(key);
        return value == null ? defaultValue : (String) value;
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.opt(key);
        return value == null ? defaultValue : (Integer) value;
    }

    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object value = attributes.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new EaseMobException("attribute " + key + " is not a JSON object");
    }

    public void setAttribute(String key, String value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        putAttribute(key, value);
    }

    private void putAttribute(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(chatType.name());
        dest.writeString(direct == null ? null : direct.name());
        dest.writeString(body instanceof CmdMessageBody ? ((CmdMessageBody) body).action : null);
        dest.writeString(attributes.toString());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage m = new EMMessage();
            m.msgId = in.readString();
            m.from = in.readString();
            m.to = in.readString();
            String type = in.readString();
            m.type = type == null ? null : Type.valueOf(type);
            m.chatType = ChatType.valueOf(in.readString());
            String direct = in.readString();
            m.direct = direct == null ? null : Direct.valueOf(direct);
            String action = in.readString();
            m.body = action == null ? null : new CmdMessageBody(action);
            try {
                m.attributes = new JSONObject(in.readString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return m;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
