package com.evtelio.android.discover;

import android.content.Intent;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.TopicMembersActivity;
import com.evtelio.android.model.KTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evtelio.android.TestApp.call;
import static com.evtelio.android.discover.Discover.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	@Test
	public void sixthAvatarListsAllMembers() {
		TestApp.signUp("13800000001", "阿甲");
		KTopic room = topic(ROOMS, "七个人的聊天室", 8, "聊天");
		for (int i = 2; i <= 7; i++) {
			TestApp.signUp("1380000000" + i, "成员" + i);
			call("topicJoin", "topicId", room.getObjectId(), "index", i);
		}
		TestApp.signUp("13800000009", "路人");
		IndexActivity index = index();
		assertEquals("7", text(card(index), R.id.textView_member_count));
		card(index).findViewById(R.id.imageView_member_6).performClick();
		Intent members = shadowOf(index).getNextStartedActivity();
		assertEquals(TopicMembersActivity.class.getName(), members.getComponent().getClassName());
		TopicMembersActivity list = Robolectric.buildActivity(TopicMembersActivity.class, members).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertEquals(7, lv.getAdapter().getCount());
		lv.performItemClick(lv, 0, 0);
		assertEquals(PersonalActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
