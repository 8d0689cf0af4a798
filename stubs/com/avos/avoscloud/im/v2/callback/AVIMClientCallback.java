/* Stand-in for LeanCloud's AVIMClientCallback (com.avos.avoscloud.im.v2.callback): open/close result, on the main thread. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;

public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVException e);
}
