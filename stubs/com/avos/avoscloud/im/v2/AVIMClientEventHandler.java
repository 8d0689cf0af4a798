/* Stand-in for LeanCloud's AVIMClientEventHandler (com.avos.avoscloud.im.v2): connection events. Delivery here is
 * in-process, so the connection never pauses and these are not called. */
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {
    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);
}
