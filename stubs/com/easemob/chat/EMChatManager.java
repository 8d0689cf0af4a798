/* Stand-in for EaseMob's EMChatManager (com.easemob.chat): the EaseMob IM server can't be had. login() opens the
 * local chat store of the user (any non-empty user name and password; else error -1005, invalid user name or
 * password, as the SDK answers), calling back on the caller's thread; the store holds the conversations of this
 * process (a fresh install has no EaseMob history) and logout() closes it. No server events arrive, and there is
 * no attachment to fetch. */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {

    public static final int INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
            return;
        }
        synchronized (this) {
            if (!userName.equals(currentUser)) {
                conversations.clear();
            }
            currentUser = userName;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        conversations.clear();
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with a user or group, created empty when there is none yet, as in the SDK. */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public void registerEventListener(EMEventListener listener) {
        listeners.add(listener);
    }

    /** The store keeps the message objects themselves, so a message's changed attributes are already stored. */
    public void updateMessageBody(EMMessage message) {
    }

    /** Attachments live on the EaseMob server, which can't be had: there is nothing to fetch. */
    public void asyncFetchMessage(EMMessage message) {
    }
}
