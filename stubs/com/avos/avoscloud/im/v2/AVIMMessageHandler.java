/* Stand-in for LeanCloud's AVIMMessageHandler (com.avos.avoscloud.im.v2): receives the messages delivered to an opened
 * client, on the main thread. Both methods are concrete (subclasses call super). */
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }

    public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
