/* Stand-in for LeanCloud's AVIMMessageManager (com.avos.avoscloud.im.v2): holds the default message handler, which
 * AVIMConversation.sendMessage calls for every opened member client, and the conversation event handler. */
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    static AVIMMessageHandler defaultHandler;
    static AVIMConversationEventHandler conversationEventHandler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }
}
