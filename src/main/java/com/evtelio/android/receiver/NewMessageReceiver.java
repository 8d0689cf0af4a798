/*
 * Broadcast receiver for new chat messages, plus a helper that checks whether a message is a
 * greeting by its say_hi attribute.
 */
package com.evtelio.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;

/**
 * 新消息广播接收者
 */
public class NewMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * 判断是否是招呼消息
	 */
	private void handleSayHi(EMMessage message) {
		String say_hi = message.getStringAttribute("say_hi", "");
		// The match ignores case, so HI or Hi also count, while a missing attribute defaults to
		// empty and fails.
		if (say_hi.equalsIgnoreCase("hi")) {
			String oid = message.getStringAttribute("oid", "");
			String sayHiUserOid = message.getFrom();
			if (!TextUtils.isEmpty(oid) && !TextUtils.isEmpty(sayHiUserOid)) {
			}
		}
	}
}
