/* Stand-in for EaseMob's MessageBody (com.easemob.chat): the base of message bodies that EMMessage.getBody() returns. */
package com.easemob.chat;

public abstract class MessageBody {
}
