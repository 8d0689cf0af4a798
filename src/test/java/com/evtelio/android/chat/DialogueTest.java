package com.evtelio.android.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.ChatRoomInfoActivity;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.ValueInputActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.fragment.PRDialogueFragment;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogueTest {

	private Activity from() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void send(Activity dialogue, String text) {
		((EditText) dialogue.findViewById(R.id.input)).setText(text);
		dialogue.findViewById(R.id.send).performClick();
		TestApp.idle();
	}

	private static String shown(Activity dialogue) {
		return Chat.rows((ListView) dialogue.findViewById(R.id.listView));
	}

	@Test
	public void oneToOneSendThenReply() throws Exception {
		KUser ann = TestApp.signUp("13800000001", "Ann"); // no avatar: her rows show the default one
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatWith(ann, false);
		send(dialogue, "hello Ann");
		List<AVObject> sent = new AVQuery<AVObject>("_Message").find();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).get("data").toString().contains("hello Ann"));
		assertTrue(shown(dialogue), shown(dialogue).contains("hello Ann|"));
		assertFalse(dialogue.findViewById(R.id.input).isEnabled());

		String id = IMController.getSingleConversation(ann.getObjectId()).getObjectId();
		Chat.send(ann, id, Chat.text("hi Bob"));
		assertTrue(shown(dialogue), shown(dialogue).contains("hi Bob|"));
		assertEquals(1, KConversation.getConversationByIdFromDB(id).getReceiveMsgCountFrom(ann));
		assertTrue(dialogue.findViewById(R.id.input).isEnabled());
	}

	@Test
	public void approvedFriendRequestOpensTheChatLive() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatWith(ann, false);
		send(dialogue, "hello Ann");
		dialogue.findViewById(R.id.button_add_friend).performClick();
		TestApp.idle();
		assertFalse(dialogue.findViewById(R.id.input).isEnabled());
		AVUser.logInInBackground("13800000001", TestApp.hash(TestApp.PASSWORD), null); // Ann approves on her phone
		HashMap<String, Object> approve = new HashMap<>();
		approve.put("noId", new AVQuery<AVObject>("Notification").getFirst().getObjectId());
		KApi.callApi("userApproveFriend", approve, null);
		AVUser.logInInBackground("13800000002", TestApp.hash(TestApp.PASSWORD), null);
		Application.getInstance().setCurrentUser(null);
		TestApp.idle();
		assertFalse(dialogue.findViewById(R.id.button_add_friend).isShown());
		assertTrue(dialogue.findViewById(R.id.input).isEnabled());
	}

	@Test
	public void imageFromPreviewIsSentAsFile() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatWith(ann, true);
		File picture = new File(dialogue.getFilesDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Fragment chat = dialogue.getSupportFragmentManager().findFragmentById(R.id.frameLayout_content);
		chat.onActivityResult(10013, Activity.RESULT_OK, new Intent().putExtra("picture", "file://" + picture.getPath()));
		TestApp.idle();
		List<AVObject> sent = new AVQuery<AVObject>("_Message").find();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).get("data").toString(), sent.get(0).get("data").toString().contains("_lcfile"));
	}

	@Test
	public void holdToTalkCountsTheSeconds() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatWith(ann, true);
		View voice = dialogue.findViewById(R.id.voice);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(350);
		TestApp.idle();
		String seconds = ((TextView) dialogue.findViewById(R.id.textView_second)).getText().toString();
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(seconds, seconds.matches("\\d+\\.\\ds"));
	}

	@Test
	public void restoredChatKeepsPartnerAndOneFragment() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		// restored after the app's process died, before the conversation with Ann is cached again: it closes
		ActivityController<DialogueActivity> orphan = Robolectric.buildActivity(DialogueActivity.class,
				new Intent().putExtra(KUser.class.getSimpleName(), ann).putExtra("Extra.IS_ROOM", false)).create().start();
		assertTrue(orphan.get().isFinishing());
		Activity from = from();
		DialogueActivity.start(from, ann, true);
		TestApp.idle();
		ActivityController<DialogueActivity> controller =
				Robolectric.buildActivity(DialogueActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		TestApp.idle();
		controller.recreate();
		TestApp.idle();
		DialogueActivity dialogue = controller.get();
		assertFalse(dialogue.isFinishing());
		int fragments = 0;
		for (Fragment f : dialogue.getSupportFragmentManager().getFragments()) {
			if (f instanceof PRDialogueFragment) fragments++;
		}
		assertEquals(1, fragments);
		send(dialogue, "still here");
		assertTrue(shown(dialogue), shown(dialogue).contains("still here|"));
	}

	@Test
	public void roomChatThenQuitClosesIt() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KTopic room = Chat.room("周末爬山");
		KUser me = Chat.user("13800000002", "Bob");
		room = Chat.join(room);
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatIn(room);
		send(dialogue, "hello all");
		assertTrue(shown(dialogue), shown(dialogue).contains("hello all|"));
		Chat.send(ann, room.getObjectId(), Chat.text("welcome"));
		assertTrue(shown(dialogue), shown(dialogue).contains("welcome|"));
		assertFalse(dialogue.findViewById(R.id.button_add_friend).isShown());

		dialogue.findViewById(R.id.item_right).performClick();
		ChatRoomInfoActivity info = Chat.next(dialogue, ChatRoomInfoActivity.class);
		TestApp.idle();
		AbsListView grid = (AbsListView) info.findViewById(R.id.gridView);
		String members = Chat.rows(grid);
		assertTrue(members, members.contains("Ann") && members.contains("Bob"));
		// the tile after the members invites: it shows the "+" picture the adapter loads by its number
		ImageView invite = (ImageView) grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imageView_avatar);
		for (int i = 0; i < 100 && invite.getDrawable() == null; i++) TestApp.idle();
		assertEquals(BitmapFactory.decodeResource(info.getResources(), R.drawable.ic_grid_add).getWidth(), invite.getDrawable().getIntrinsicWidth());
		info.findViewById(R.id.chatroom_name_button).performClick();
		ShadowActivity.IntentForResult rename = shadowOf(info).getNextStartedActivityForResult();
		ValueInputActivity input = Robolectric.buildActivity(ValueInputActivity.class, rename.intent).setup().get();
		((EditText) input.findViewById(R.id.input)).setText("周日爬山");
		input.findViewById(R.id.item_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		shadowOf(info).receiveResult(rename.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		TestApp.idle();
		assertEquals("周日爬山", AVQuery.getQuery("_Conversation").get(room.getObjectId()).get("name"));
		info.findViewById(R.id.button_quit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((android.support.v7.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertFalse(((List<?>) AVQuery.getQuery("_Conversation").get(room.getObjectId()).get("m")).contains(me.getObjectId()));
		assertTrue(info.isFinishing());
		assertTrue(dialogue.isFinishing());
	}

	@Test
	public void commandsChangeWhatTheChatShows() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KTopic room = Chat.room("周末爬山");
		KUser me = Chat.user("13800000002", "Bob");
		room = Chat.join(room);
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatIn(room);
		Chat.send(ann, room.getObjectId(), Chat.command("{\"action\":\"quitTopic\",\"userId\":\"" + me.getObjectId() + "\"}"));
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("你已被请出此聊天室", message.getText().toString());

		Chat.send(ann, room.getObjectId(), Chat.command("{\"action\":\"kickAss\"}"));
		message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains("强制下线"));
		assertNull(AVUser.getCurrentUser());
	}
}
