/* Stand-in for EaseMob's TextMessageBody (com.easemob.chat): the body of a text message, its text. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
