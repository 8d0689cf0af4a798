package com.evtelio.android.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.FriendsActivity;
import com.evtelio.android.activity.MsgActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.model.KAccuse;
import com.evtelio.android.model.KFriend;
import com.evtelio.android.model.KNotification;
import com.evtelio.android.model.KUser;
import com.avos.avoscloud.AVQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Test
	public void applyApproveThenBothAreFriends() {
		KUser alice = TestApp.signUp("13800000001", "Alice");
		TestApp.signUp("13800000002", "Bob");
		People.enter();
		PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(alice)).setup().get();
		TestApp.idle();
		View friendButton = profile.findViewById(R.id.personal_friend_button);
		assertEquals(View.VISIBLE, friendButton.getVisibility());
		friendButton.performClick();
		TestApp.idle();
		assertEquals("已发送好友申请", ShadowToast.getTextOfLatestToast());

		People.login("13800000001");
		MsgActivity msg = Robolectric.buildActivity(MsgActivity.class,
				new Intent().putExtra(MsgActivity.PARAM_TYPE, MsgActivity.TYPE_NOTIFICATION_SYS)).setup().get();
		TestApp.idle();
		assertFalse(msg.findViewById(R.id.empty_text).isShown());
		View agree = msg.findViewById(R.id.button_agree);
		assertEquals(View.VISIBLE, agree.getVisibility());
		agree.performClick();
		TestApp.idle();

		assertTrue(friendNames(msg).contains("Bob|"));
		People.login("13800000002");
		assertTrue(friendNames(msg).contains("Alice|"));
		profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(alice)).setup().get();
		TestApp.idle();
		assertEquals(View.GONE, profile.findViewById(R.id.personal_friend_button).getVisibility());
	}

	@Test
	public void deleteBlacklistAndReportFromTheProfileMenu() throws Exception {
		KUser alice = TestApp.signUp("13800000001", "Alice");
		KUser bob = TestApp.signUp("13800000002", "Bob");
		People.enter();
		TestApp.call("userApplyFriend", "userId", alice.getObjectId());
		People.login("13800000001");
		KNotification apply = AVQuery.getQuery(KNotification.class).whereEqualTo("to", alice).getFirst();
		TestApp.call("userApproveFriend", "noId", apply.getObjectId());
		People.login("13800000002");

		PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(alice)).setup().get();
		TestApp.idle();
		assertEquals(View.GONE, profile.findViewById(R.id.personal_report_button).getVisibility());
		People.right(profile);
		assertEquals("删除好友|拉黑|举报|", People.items());
		People.pick("删除好友");
		assertEquals("已删除好友关系", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.personal_friend_button).getVisibility());
		assertEquals(0, AVQuery.getQuery(KFriend.class).whereEqualTo("from", bob).count());

		profile.findViewById(R.id.personal_report_button).performClick();
		People.pick("拉黑");
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.personal_report_button).performClick();
		assertEquals("解除黑名单|举报|", People.items());
		People.pick("举报");
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AVQuery.getQuery(KAccuse.class).whereEqualTo("targetId", alice.getObjectId())
				.whereEqualTo("modelType", 1).count());
	}

	private static String friendNames(Activity from) {
		FriendsActivity.start(from);
		Activity friends = Robolectric.buildActivity(FriendsActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		TestApp.idle();
		return People.texts(friends.findViewById(R.id.listView));
	}
}
