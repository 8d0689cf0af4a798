package com.evtelio.android.discover;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.LikeActivity;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.activity.PersonalTopicActivity;
import com.evtelio.android.activity.TopicDetailActivity;
import com.evtelio.android.activity.TopicInfoPreviewActivity;
import com.evtelio.android.activity.TopicSingleRoomActivity;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evtelio.android.TestApp.call;
import static com.evtelio.android.discover.Discover.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

	@Test
	public void roomOfAnotherUserOpensItsCardFromHisTopics() {
		KUser alice = TestApp.signUp("13800000001", "阿甲");
		KTopic room = topic(ROOMS, "周末一起看电影", 2, "电影");
		TestApp.signUp("13800000002", "阿乙");
		call("topicJoin", "topicId", room.getObjectId());
		TestApp.signUp("13800000003", "阿丙");
		PersonalTopicActivity topics = Robolectric.buildActivity(PersonalTopicActivity.class,
				new Intent().putExtra(KUser.class.getSimpleName(), alice)).setup().get();
		TestApp.idle();
		ListView list = ((PullRefreshListView) topics.findViewById(R.id.list)).getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(topics).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().recreate().get();
		TestApp.idle();
		assertEquals("#电影周末一起看电影", text(card(detail), R.id.textView_description));
	}

	@Test
	public void singleTopicAvatarPreviewsAndLikeCountListsLikers() {
		TestApp.signUp("13800000001", "阿甲");
		KTopic single = topic(SINGLES, "失眠的人来聊聊", 1, "夜聊");
		for (String name : new String[]{"阿乙", "阿丙"}) {
			TestApp.signUp(name.equals("阿乙") ? "13800000002" : "13800000003", name);
			call("topicLikeTopic", "topicId", single.getObjectId());
		}
		as("13800000001");
		DataAccessor.init(Application.getInstance(), Application.getInstance().getCurrentUser().getObjectId());
		TopicSingleRoomActivity room = Robolectric.buildActivity(TopicSingleRoomActivity.class,
				new Intent().putExtra(KTopic.class.getSimpleName(), SingleTopicTest.detail(single))).setup().get();
		TestApp.idle();

		room.findViewById(R.id.imageView_avatar).performClick();
		Intent preview = shadowOf(room).getNextStartedActivity();
		Activity info = Robolectric.buildActivity(TopicInfoPreviewActivity.class, preview).setup().get();
		assertEquals("#夜聊失眠的人来聊聊", text(info, R.id.textView_description));
		info.findViewById(R.id.container).performClick();
		assertTrue(info.isFinishing());

		room.findViewById(R.id.textView_like_count).performClick();
		Intent likes = shadowOf(room).getNextStartedActivity();
		assertEquals(LikeActivity.class.getName(), likes.getComponent().getClassName());
		LikeActivity like = Robolectric.buildActivity(LikeActivity.class, likes).setup().get();
		TestApp.idle();
		AbsListView grid = grid(like.getWindow().getDecorView());
		String shown = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) shown += text(grid.getAdapter().getView(i, null, grid), R.id.textView_name) + "|";
		assertEquals("阿丙|阿乙|", shown);
	}

	private static AbsListView grid(View view) {
		if (view instanceof AbsListView) return (AbsListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AbsListView found = grid(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
