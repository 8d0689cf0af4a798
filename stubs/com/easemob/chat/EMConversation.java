/* Stand-in for EaseMob's EMConversation (com.easemob.chat): the messages of one chat (a user or a group id) in the
 * EaseMob chat store, oldest first. This store keeps every message in memory, so all of them are always loaded and
 * the loadMore...FromDB calls find nothing older to add. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public int getMsgCount() {
        return messages.size();
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId() != null && messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
                return;
            }
        }
    }

    public void addMessage(EMMessage message) {
        messages.add(message);
    }
}
