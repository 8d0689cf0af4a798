/* Stand-in for LeanCloud's AVIMImageMessage (com.avos.avoscloud.im.v2.messages): typed message -2, an image file. */
package com.avos.avoscloud.im.v2.messages;

import java.io.IOException;

public class AVIMImageMessage extends AVIMFileMessage {
    public AVIMImageMessage() {
        super(-2);
    }

    public AVIMImageMessage(String localPath) throws IOException {
        super(-2, localPath);
    }
}
