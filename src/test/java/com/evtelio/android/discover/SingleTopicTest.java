package com.evtelio.android.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.TopicSingleRoomActivity;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static com.evtelio.android.TestApp.call;
import static com.evtelio.android.discover.Discover.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleTopicTest {

	@Test
	public void sayHiLikesTheTopicAndOpensChat() {
		TestApp.signUp("13800000001", "阿甲");
		KTopic single = topic(SINGLES, "失眠的人来聊聊", 1, "夜聊");
		TestApp.signUp("13800000002", "阿乙");
		IndexActivity index = index();
		clickItem((RecyclerView) index.findViewById(R.id.recyclerView_topic_channel), 1);
		card(index).findViewById(R.id.button_entry).performClick();
		TestApp.idle();
		Intent hi = shadowOf(index).getNextStartedActivity();
		assertEquals(DialogueActivity.class.getName(), hi.getComponent().getClassName());
		assertEquals(1, detail(single).getLikeCount());
	}

	@Test
	public void creatorSeesSayHisAndUpgradesAtFive() throws Exception {
		TestApp.signUp("13800000001", "阿甲");
		KTopic single = topic(SINGLES, "失眠的人来聊聊", 1, "夜聊");
		for (int i = 2; i <= 6; i++) {
			KUser fan = TestApp.signUp("1380000000" + i, "聊友" + i);
			fan.put("pictures", "file:///avatar_" + i + ".png");
			fan.save();
			call("topicApproached", "topicId", single.getObjectId(), "message", "你好" + i);
			as("13800000001");
			Intent open = new Intent().putExtra(KTopic.class.getSimpleName(), detail(single));
			TopicSingleRoomActivity room = Robolectric.buildActivity(TopicSingleRoomActivity.class, open).setup().get();
			TestApp.idle();
			assertEquals(i == 6 ? View.VISIBLE : View.INVISIBLE, room.findViewById(R.id.upgrade).getVisibility());
			if (i < 6) continue;
			View first = row((RecyclerView) room.findViewById(R.id.recyclerView), 0);
			assertEquals("你好6", text(first, R.id.message));
			assertEquals("23h 消失", text(first, R.id.time));
			first.performClick();
			TestApp.idle();
			Intent reply = shadowOf(room).getNextStartedActivity();
			assertEquals(DialogueActivity.class.getName(), reply.getComponent().getClassName());
			ListView chat = (ListView) Robolectric.buildActivity(DialogueActivity.class, reply).setup().get().findViewById(R.id.listView);
			TestApp.idle();
			assertEquals("你好6", text(chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat), R.id.text));
			room.findViewById(R.id.upgrade).performClick();
			TestApp.idle();
			assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
			assertEquals(2, detail(single).getChatStatus());
		}
	}

	@SuppressWarnings("unchecked")
	static KTopic detail(KTopic t) {
		KTopic k = new KTopic();
		k.setDataFromMap((HashMap<String, Object>) call("topicDetail", "topicId", t.getObjectId()));
		return k;
	}
}
