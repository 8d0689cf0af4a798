package com.evtelio.android.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.AVException;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MigrateMessageActivity;
import com.evtelio.android.activity.MsgActivity;
import com.evtelio.android.controller.KChatNotification;
import com.evtelio.android.fragment.ChatFragment;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

	private static ListView list(IndexActivity index) {
		for (Fragment f : index.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChatFragment) return (ListView) f.getView().findViewById(R.id.listView);
		}
		return null;
	}

	private static int row(ListView list, String conversationId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof KConversation && conversationId.equals(((KConversation) item).getObjectId())) return i;
		}
		return -1;
	}

	/** Ann's app opens a one-to-one conversation with me (IMController.chatWith on her side) and writes in it. */
	private static String annWrites(KUser ann, KUser me, String text) {
		String id = oneToOne(ann, me);
		Chat.send(ann, id, Chat.text(text));
		return id;
	}

	private static String oneToOne(KUser ann, KUser me) {
		HashMap<String, Object> attrs = new HashMap<>();
		attrs.put("type", 0);
		HashMap<String, Object> info = new HashMap<>();
		info.put("nickname", "Ann");
		attrs.put(ann.getObjectId(), info);
		final String[] id = new String[1];
		AVIMClient.getInstance(ann.getObjectId()).createConversation(Collections.singletonList(me.getObjectId()), "Ann", attrs,
				new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVException e) {
						id[0] = conversation.getConversationId();
					}
				});
		TestApp.idle();
		return id[0];
	}

	@Test
	public void receivedMessageListedUnreadAndOpensChat() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestApp.idle();
		String id = annWrites(ann, me, "are you there?");
		String rows = Chat.rows(list(index));
		assertTrue(rows, rows.contains("Ann|") && rows.contains("are you there?|") && rows.contains("|1|"));
		list(index).performItemClick(null, row(list(index), id), 0);
		TestApp.idle();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(DialogueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ann.getObjectId(), ((KUser) next.getParcelableExtra("KUser")).getObjectId());
	}

	@Test
	public void messageWhileAwayRingsTheChatSound() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		// the notifier is made once per process, and each test runs a new app
		ReflectionHelpers.setStaticField(KChatNotification.class, "instance", null);
		annWrites(ann, me, "睡了吗");
		NotificationManager manager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Uri sound = shadowOf(manager).getAllNotifications().get(0).sound;
		assertEquals("_new_message", Application.getInstance().getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment())));
	}

	@Test
	public void deleteConversation() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestApp.idle();
		String id = annWrites(ann, me, "are you there?");
		ListView list = list(index);
		list.getAdapter().getView(row(list, id), null, list).findViewById(R.id.button_delete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TestApp.idle();
		assertFalse(Chat.rows(list).contains("are you there?"));
		assertNull(KConversation.getConversationByIdFromDB(id));
	}

	@Test
	public void joinedRoomListedThenQuitRemovesIt() throws Exception {
		Chat.user("13800000001", "Ann");
		KTopic room = Chat.room("周末爬山");
		KUser me = Chat.user("13800000002", "Bob");
		room = Chat.join(room);
		Chat.signIn(me);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestApp.idle();
		Intent join = new Intent("Action.TOPIC_JOIN");
		join.putExtra(KTopic.class.getSimpleName(), room);
		index.sendBroadcast(join);
		TestApp.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TestApp.idle();
		String rows = Chat.rows(list(index));
		assertTrue(rows, rows.contains("你已加入聊天室 周末爬山"));

		Intent quit = new Intent("Action.QUIT_TOPIC");
		quit.putExtra(KTopic.class.getSimpleName(), room);
		index.sendBroadcast(quit);
		TestApp.idle();
		assertFalse(Chat.rows(list(index)).contains("周末爬山"));
		assertNull(KConversation.getConversationByIdFromDB(room.getObjectId()));
	}

	@Test
	public void friendRequestShowsNaroroRowOpeningMessages() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestApp.idle();
		String id = annWrites(ann, me, "hi");
		Chat.send(ann, id, Chat.command("{\"action\":\"applyFriend\",\"message\":\"Ann 想加你为好友\"}"));
		TestApp.idle();
		ListView list = list(index);
		String rows = Chat.rows(list);
		assertTrue(rows, rows.contains("Ann 想加你为好友"));
		list.performItemClick(null, row(list, "naroro"), 0);
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(MsgActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void easeMobHistoryMovedIntoChats() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		ann.put("oid", "1001");
		ann.save();
		KUser me = Chat.user("13800000002", "Bob");
		me.put("oid", "1002");
		me.save();
		Chat.signIn(me);
		String id = oneToOne(ann, me);
		// what the EaseMob-era app left: Ann's messages in my EaseMob chat store, one of them with a sender no user has now
		EMChatManager.getInstance().login("1002", "old", new EMCallBack() {
			public void onSuccess() {}
			public void onError(int code, String message) {}
			public void onProgress(int progress, String status) {}
		});
		oldMessage("1001", "还记得我吗");
		oldMessage("1009", "我换号了");
		oldMessage("1001", "还在吗");

		MigrateMessageActivity migrate = Robolectric.buildActivity(MigrateMessageActivity.class).setup().get();
		TestApp.idle();
		assertTrue(migrate.isFinishing());
		IndexActivity index = Chat.next(migrate, IndexActivity.class);
		TestApp.idle();
		String rows = Chat.rows(list(index));
		assertTrue(rows, rows.contains("Ann|") && rows.contains("还在吗|"));
		StringBuilder imported = new StringBuilder();
		for (KMessage m : KConversation.getConversationByIdFromDB(id).loadNewestMessages(10)) {
			imported.append(m.getFrom().equals(ann.getObjectId()) ? "Ann" : m.getFrom()).append(':').append(m.getContent()).append('|');
		}
		assertTrue(imported.toString(), imported.toString().contains("1009:我换号了|") && imported.toString().contains("Ann:还在吗|"));
	}

	private static void oldMessage(String from, String text) {
		EMMessage old = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		old.setFrom(from);
		old.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().getConversation("1001").addMessage(old);
	}

	@Test
	public void easeMobLoginRefusedIsShown() throws Exception {
		KUser me = Chat.user("13800000002", "Bob");
		me.put("oid", "");
		me.save();
		Chat.signIn(me);
		MigrateMessageActivity migrate = Robolectric.buildActivity(MigrateMessageActivity.class).setup().get();
		TestApp.idle();
		assertEquals("旧聊天记录登录失败，无法导入", ((TextView) migrate.findViewById(R.id.text)).getText().toString());
	}
}
