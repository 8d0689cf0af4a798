/* Stand-in for LeanCloud's AVIMConversationCallback (com.avos.avoscloud.im.v2.callback): result of a conversation
 * operation such as sendMessage, on the main thread. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVException e);
}
