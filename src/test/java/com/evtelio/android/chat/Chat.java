package com.evtelio.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evtelio.android.KApi;
import com.evtelio.android.model.KTopic;

import com.evtelio.android.Application;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.model.KUser;

import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

/** Users as registration leaves them (with an avatar), and the signed-in user's IM client and local cache. */
class Chat {

	static KUser user(String phone, String nickname) throws Exception {
		KUser user = TestApp.signUp(phone, nickname);
		user.put("pictures", "file:///avatar_" + phone + ".png");
		user.save();
		return user;
	}

	/** What the login and LoginService do: the local cache of this user, then the IM client. */
	static void signIn(KUser me) {
		DataAccessor.init(Application.getInstance(), me.getObjectId());
		IMController.open(null);
		TestApp.idle();
	}

	/** A room created by the current user (topicCreate_V2), as KINDCard reads it. */
	static KTopic room(String name) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("name", name);
		params.put("channelId", 1);
		return topic("topicCreate_V2", params);
	}

	/** The current user joins the room (topicJoin), as KTopic.join does. */
	static KTopic join(KTopic room) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("topicId", room.getObjectId());
		return topic("topicJoin", params);
	}

	private static KTopic topic(String function, HashMap<String, Object> params) {
		final KTopic topic = new KTopic();
		KApi.callApi(function, params, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, AVException e) {
				assertNull(e);
				AVUtils.copyPropertiesFromMapToAVObject((HashMap<String, Object>) o, topic);
			}
		});
		TestApp.idle();
		return topic;
	}

	/** The other side (or the server) sends into the conversation through its own IM client. */
	static void send(KUser from, String conversationId, AVIMMessage message) {
		AVIMClient.getInstance(from.getObjectId()).getConversation(conversationId).sendMessage(message, null);
		TestApp.idle();
	}

	static AVIMTextMessage text(String text) {
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(text);
		return message;
	}

	static AVIMMessage command(String json) {
		AVIMMessage message = new AVIMMessage();
		message.setContent(json);
		return message;
	}

	/** The texts of the rows the list's adapter draws. */
	static String rows(AbsListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Starts the activity the screen asked for. */
	/** The one-to-one chat with this user, opened as DialogueActivity.start opens it from another screen. */
	static DialogueActivity chatWith(KUser user, boolean isFriend) {
		Activity from = Robolectric.buildActivity(MainActivity.class).setup().get();
		DialogueActivity.start(from, user, isFriend);
		TestApp.idle();
		DialogueActivity dialogue = next(from, DialogueActivity.class);
		TestApp.idle();
		return dialogue;
	}

	/** The room's chat, opened as DialogueActivity.start opens it from another screen. */
	static DialogueActivity chatIn(KTopic room) {
		Activity from = Robolectric.buildActivity(MainActivity.class).setup().get();
		DialogueActivity.start(from, room);
		DialogueActivity dialogue = next(from, DialogueActivity.class);
		TestApp.idle();
		return dialogue;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
