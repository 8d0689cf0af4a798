/* Stand-in for LeanCloud's AVIMClient (com.avos.avoscloud.im.v2): one client per client id (a user objectId).
 * Delivery is in-process: a client that is opened (open() called, close() not) receives, through the default
 * AVIMMessageHandler, the messages sent to the conversations it is a member of. Conversations are the _Conversation
 * objects of the LeanCloud store. Callbacks run on the main thread. The registry starts afresh whenever
 * AVOSCloud.applicationContext changes (a new app run, e.g. a new Robolectric test). */
package com.avos.avoscloud.im.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
    private static Context run;
    static AVIMClientEventHandler clientEventHandler;

    private final String clientId;
    private boolean opened = false;
    private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        if (run != AVOSCloud.applicationContext) {
            run = AVOSCloud.applicationContext;
            clients.clear();
        }
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    /** The opened clients of this run. */
    static synchronized List<AVIMClient> openedClients() {
        List<AVIMClient> opened = new ArrayList<AVIMClient>();
        if (run == AVOSCloud.applicationContext) {
            for (AVIMClient client : clients.values()) {
                if (client.opened) {
                    opened.add(client);
                }
            }
        }
        return opened;
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        clientEventHandler = handler;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        opened = true;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.done(AVIMClient.this, null);
                }
            });
        }
    }

    public void close(final AVIMClientCallback callback) {
        opened = false;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.done(AVIMClient.this, null);
                }
            });
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** This client's object for the conversation; read from the store the first time. */
    public synchronized AVIMConversation getConversation(String conversationId) {
        AVIMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, conversationId);
            conversations.put(conversationId, conversation);
            conversation.refresh();
        }
        return conversation;
    }

    /** Creates a _Conversation object with the members (the creator included), name and attributes. */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        AVIMConversation conversation = null;
        AVException error = null;
        try {
            ArrayList<String> m = new ArrayList<String>(members);
            if (!m.contains(clientId)) {
                m.add(clientId);
            }
            AVObject object = new AVObject("_Conversation");
            object.put("name", name);
            object.put("c", clientId);
            object.put("m", m);
            object.put("attr", AVIMConversation.plain(attributes == null ? new HashMap<String, Object>() : attributes));
            object.put("mu", new ArrayList<String>());
            object.put("tr", false);
            object.save();
            conversation = getConversation(object.getObjectId());
        } catch (AVException e) {
            error = e;
        }
        final AVIMConversation created = conversation;
        final AVException e = error;
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(created, e);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
