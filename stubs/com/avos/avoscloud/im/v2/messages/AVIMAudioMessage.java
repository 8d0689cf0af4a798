/* Stand-in for LeanCloud's AVIMAudioMessage (com.avos.avoscloud.im.v2.messages): typed message -3, an audio file. */
package com.avos.avoscloud.im.v2.messages;

import java.io.IOException;

public class AVIMAudioMessage extends AVIMFileMessage {
    public AVIMAudioMessage() {
        super(-3);
    }

    public AVIMAudioMessage(String localPath) throws IOException {
        super(-3, localPath);
    }
}
