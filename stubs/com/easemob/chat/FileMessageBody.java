/* Stand-in for EaseMob's FileMessageBody (com.easemob.chat): the body of an image or voice message, the URL of its
 * file on the EaseMob server (none here: that server can't be had). */
package com.easemob.chat;

public abstract class FileMessageBody extends MessageBody {

    protected String remoteUrl;

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
