/* Stand-in for LeanCloud's AVIMMessagesQueryCallback (com.avos.avoscloud.im.v2.callback): history of a conversation,
 * on the main thread. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMMessage;

import java.util.List;

public abstract class AVIMMessagesQueryCallback {
    public abstract void done(List<AVIMMessage> messages, AVException e);
}
