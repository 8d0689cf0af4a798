/* Stand-in for LeanCloud's AVIMMessage (com.avos.avoscloud.im.v2): a message with its content, sender, conversation,
 * id, timestamp and status. Parcelable so it travels in broadcast extras; a typed message comes back as its subclass. */
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

public class AVIMMessage implements Parcelable {

    public enum AVIMMessageStatus {
        AVIMMessageStatusNone(0), AVIMMessageStatusSending(1), AVIMMessageStatusSent(2),
        AVIMMessageStatusReceipt(3), AVIMMessageStatusFailed(4);

        private final int statusCode;

        AVIMMessageStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    protected String content;
    String from;
    String conversationId;
    String messageId;
    long timestamp;
    AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;

    public AVIMMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AVIMMessageStatus getMessageStatus() {
        return status;
    }

    /** Builds the message a content string stands for: a typed message for a "_lctype" content, else a plain one. */
    static AVIMMessage parse(String content) {
        AVIMMessage message = null;
        try {
            JSONObject json = JSON.parseObject(content);
            if (json != null && json.containsKey("_lctype")) {
                switch (json.getIntValue("_lctype")) {
                    case -1:
                        message = new AVIMTextMessage();
                        break;
                    case -2:
                        message = new AVIMImageMessage();
                        break;
                    case -3:
                        message = new AVIMAudioMessage();
                        break;
                }
            }
        } catch (Exception ignored) {
        }
        if (message == null) {
            message = new AVIMMessage();
        }
        message.setContent(content);
        return message;
    }

    /** A copy as the receiving side gets it. */
    AVIMMessage copy() {
        AVIMMessage message = parse(getContent());
        message.from = from;
        message.conversationId = conversationId;
        message.messageId = messageId;
        message.timestamp = timestamp;
        message.status = status;
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getContent());
        dest.writeString(from);
        dest.writeString(conversationId);
        dest.writeString(messageId);
        dest.writeLong(timestamp);
        dest.writeInt(status.ordinal());
    }

    public static final Creator<AVIMMessage> CREATOR = new Creator<AVIMMessage>() {
        @Override
        public AVIMMessage createFromParcel(Parcel source) {
            AVIMMessage message = parse(source.readString());
            message.from = source.readString();
            message.conversationId = source.readString();
            message.messageId = source.readString();
            message.timestamp = source.readLong();
            message.status = AVIMMessageStatus.values()[source.readInt()];
            return message;
        }

        @Override
        public AVIMMessage[] newArray(int size) {
            return new AVIMMessage[size];
        }
    };
}
