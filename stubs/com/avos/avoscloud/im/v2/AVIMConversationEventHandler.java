/* Stand-in for LeanCloud's AVIMConversationEventHandler (com.avos.avoscloud.im.v2): member events of conversations.
 * Membership is changed by cloud functions on the _Conversation objects, so the in-process IM does not raise them. */
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {
    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String operator);

    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String operator);

    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String operator);

    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String operator);
}
