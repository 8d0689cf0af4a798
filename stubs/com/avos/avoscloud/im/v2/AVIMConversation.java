/* Stand-in for LeanCloud's AVIMConversation (com.avos.avoscloud.im.v2): a client's view of a _Conversation object of
 * the LeanCloud store (name, c, m, attr, lm). sendMessage uploads a file message's AVFile, records the message as a
 * "_Message" object (its objectId is the message id), sets the conversation's lm and hands a copy to the default
 * message handler for every opened client among the members other than the sender; queryMessages reads the "_Message"
 * records back; updateInfoInBackground saves the name given to setName. Callbacks and handler calls run on the main
 * thread. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    private String name;
    private List<String> members = new ArrayList<String>();
    private Map<String, Object> attributes = new HashMap<String, Object>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getMembers() {
        return members;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /** Reads the _Conversation object again from the store; it keeps what it has when there is none. */
    void refresh() {
        AVObject object = load(conversationId);
        if (object != null) {
            fill(object);
        }
    }

    static AVObject load(String conversationId) {
        try {
            return new AVQuery<AVObject>("_Conversation").get(conversationId);
        } catch (AVException e) {
            return null;
        }
    }

    void fill(AVObject object) {
        name = (String) object.get("name");
        members = object.get("m") instanceof List ? new ArrayList<String>((List<String>) object.get("m")) : new ArrayList<String>();
        attributes = object.get("attr") instanceof Map ? plain((Map<String, Object>) object.get("attr")) : new HashMap<String, Object>();
    }

    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        message.from = client.getClientId();
        message.conversationId = conversationId;
        message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending;
        if (message instanceof AVIMFileMessage) {
            AVFile file = ((AVIMFileMessage) message).getAVFile();
            if (file != null && file.getUrl() == null) {
                file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            deliver(message, callback);
                        } else {
                            message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed;
                            finish(callback, e);
                        }
                    }
                });
                return;
            }
        }
        deliver(message, callback);
    }

    private void deliver(AVIMMessage message, AVIMConversationCallback callback) {
        AVException error = null;
        try {
            AVObject object = load(conversationId);
            if (object == null) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Conversation not found.");
            }
            fill(object);
            message.timestamp = System.currentTimeMillis();
            AVObject record = new AVObject("_Message");
            record.put("convId", conversationId);
            record.put("from", message.from);
            record.put("timestamp", message.timestamp);
            record.put("data", message.getContent());
            record.save();
            message.messageId = record.getObjectId();
            message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent;
            object.put("lm", new Date(message.timestamp));
            object.save();

            final AVIMMessageHandler handler = AVIMMessageManager.defaultHandler;
            for (final AVIMClient receiver : AVIMClient.openedClients()) {
                if (handler != null && members.contains(receiver.getClientId())
                        && !receiver.getClientId().equals(message.from)) {
                    final AVIMConversation conversation = receiver.getConversation(conversationId);
                    conversation.fill(object);
                    final AVIMMessage received = message.copy();
                    AVIMClient.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onMessage(received, conversation, receiver);
                        }
                    });
                }
            }
        } catch (AVException e) {
            message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed;
            error = e;
        }
        finish(callback, error);
    }

    private static void finish(final AVIMConversationCallback callback, final AVException e) {
        if (callback != null) {
            AVIMClient.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(e);
                }
            });
        }
    }

    /** Saves the name on the _Conversation object. */
    public void updateInfoInBackground(AVIMConversationCallback callback) {
        AVException error = null;
        try {
            AVObject object = load(conversationId);
            if (object == null) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Conversation not found.");
            }
            object.put("name", name);
            object.save();
        } catch (AVException e) {
            error = e;
        }
        finish(callback, error);
    }

    /** The newest limit messages of the conversation, oldest first. */
    public void queryMessages(int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
        AVException error = null;
        try {
            AVQuery<AVObject> query = new AVQuery<AVObject>("_Message");
            query.whereEqualTo("convId", conversationId);
            query.orderByDescending("timestamp");
            query.limit(limit);
            for (AVObject record : query.find()) {
                AVIMMessage message = AVIMMessage.parse((String) record.get("data"));
                message.from = (String) record.get("from");
                message.conversationId = conversationId;
                message.messageId = record.getObjectId();
                message.timestamp = ((Number) record.get("timestamp")).longValue();
                message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent;
                messages.add(0, message);
            }
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(messages, e);
            }
        });
    }

    /** A deep copy made of HashMap and ArrayList, the shapes the store keeps. */
    static HashMap<String, Object> plain(Map<String, Object> map) {
        HashMap<String, Object> copy = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), plainValue(entry.getValue()));
        }
        return copy;
    }

    private static Object plainValue(Object value) {
        if (value instanceof Map) {
            return plain((Map<String, Object>) value);
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object item : (List<Object>) value) {
                list.add(plainValue(item));
            }
            return list;
        }
        return value;
    }
}
