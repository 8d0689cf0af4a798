/* Stand-in for LeanCloud's AVIMTextMessage (com.avos.avoscloud.im.v2.messages): typed message -1, text plus attrs. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
    public AVIMTextMessage() {
        super(-1);
    }
}
