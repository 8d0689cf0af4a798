package com.evtelio.android.discover;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.FriendsActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.PlaceHolderActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evtelio.android.TestApp.call;
import static com.evtelio.android.discover.Discover.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinTopicTest {

	@Test
	public void joinRoomWaitThenChat() throws Exception {
		TestApp.signUp("13800000001", "阿甲");
		KTopic room = topic(ROOMS, "周末一起看电影", 4, "电影");
		KUser c = TestApp.signUp("13800000003", "阿丙");
		KUser b = TestApp.signUp("13800000002", "阿乙");
		TestApp.signUp("13800000004", "阿丁");
		call("userApplyFriend", "userId", b.getObjectId());
		as("13800000002");
		call("userApproveFriend", "noId", new AVQuery<AVObject>("Notification").getFirst().getObjectId());
		IndexActivity index = index();
		assertEquals("还差3人开聊", text(card(index), R.id.textView_info));
		card(index).findViewById(R.id.button_entry).performClick();
		TestApp.idle();
		Intent wait = shadowOf(index).getNextStartedActivity();
		assertEquals(PlaceHolderActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("已加入", text(card(index), R.id.textView_entry_tip));
		KTopic joined = wait.getParcelableExtra(KTopic.class.getSimpleName());
		assertTrue(joined.getList("m").contains(b.getObjectId()));

		PlaceHolderActivity placeHolder = Robolectric.buildActivity(PlaceHolderActivity.class, wait).setup().get();
		TestApp.idle();
		assertEquals("还需要2位小伙伴", text(placeHolder, R.id.textView_member_count));
		IMController.open(null);
		as("13800000003");
		KApi.callApi("topicJoin", params("topicId", room.getObjectId(), "index", 3), null);
		as("13800000002");
		assertFalse(placeHolder.isFinishing());

		placeHolder.findViewById(R.id.button_invite).performClick();
		Intent invite = shadowOf(placeHolder).getNextStartedActivity();
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, invite).setup().get();
		TestApp.idle();
		ListView list = ((PullRefreshListView) friends.findViewById(R.id.listView)).getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		shadowOf(placeHolder).receiveResult(invite, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		TestApp.idle();
		assertEquals(DialogueActivity.class.getName(), shadowOf(placeHolder).getNextStartedActivity().getComponent().getClassName());
		assertTrue(placeHolder.isFinishing());
	}

	@Test
	public void joinedElsewhereShowsServerMessage() {
		TestApp.signUp("13800000001", "阿甲");
		KTopic room = topic(ROOMS, "周末一起看电影", 3, "电影");
		TestApp.signUp("13800000002", "阿乙");
		IndexActivity index = index();
		call("topicJoin", "topicId", room.getObjectId(), "index", 2);
		View entry = card(index).findViewById(R.id.button_entry);
		entry.performClick();
		TestApp.idle();
		assertEquals("你已经加入聊天室了", ShadowToast.getTextOfLatestToast());
		assertEquals("已加入", text(card(index), R.id.textView_entry_tip));
		assertEquals(View.VISIBLE, entry.getVisibility());
	}
}
