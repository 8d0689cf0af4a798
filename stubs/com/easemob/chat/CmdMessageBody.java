/* Stand-in for EaseMob's CmdMessageBody (com.easemob.chat): the body of a command message, its action name. */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
