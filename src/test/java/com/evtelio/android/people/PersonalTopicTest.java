package com.evtelio.android.people;

import android.content.Intent;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PersonalTopicActivity;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static com.evtelio.android.TestApp.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTopicTest {

	@Rule
	public final TestApp.OldApi oldApi = new TestApp.OldApi();

	@Test
	public void profileTopicsListTheRoomsTheUserIsIn() {
		KUser alice = TestApp.signUp("13800000001", "Alice");
		room("周末一起看电影", 1);
		room("一个人的树洞", 2);
		TestApp.signUp("13800000002", "Bob");
		HashMap<String, Object> bobs = room("夜跑小队", 1);
		TestApp.logIn("13800000001");
		call("topicJoin", "topicId", bobs.get("objectId"));
		TestApp.signUp("13800000003", "Carol");
		People.enter();

		PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(alice)).setup().get();
		TestApp.idle();
		profile.findViewById(R.id.frame_my_topic).performClick();
		Intent topics = shadowOf(profile).getNextStartedActivity();
		assertEquals(PersonalTopicActivity.class.getName(), topics.getComponent().getClassName());
		PersonalTopicActivity list = Robolectric.buildActivity(PersonalTopicActivity.class, topics).setup().get();
		TestApp.idle();
		String shown = People.texts((ListView) ((PullRefreshListView) list.findViewById(R.id.list)).getRefreshableView());
		assertEquals(2, shown.split("\\(").length - 1);
		assertFalse(list.findViewById(R.id.textView_empty).isShown());
		assertTrue(shown, shown.contains("周末一起看电影") && shown.contains("夜跑小队"));
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> room(String name, int channelId) {
		return call("topicCreate_V2", "name", name, "channelId", channelId, "chatNum", 3, "tag", "聊天", "picture", "file:///p.png");
	}
}
