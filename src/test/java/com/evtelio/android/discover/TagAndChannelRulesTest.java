package com.evtelio.android.discover;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.TagTopicActivity;
import com.evtelio.android.model.KTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static com.evtelio.android.TestApp.call;
import static com.evtelio.android.discover.Discover.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagAndChannelRulesTest {

	@Test
	public void tagListPutsChosenTopicOnTop() {
		TestApp.signUp("13800000001", "阿甲");
		topic(ROOMS, "看电影A", 3, "电影");
		topic(ROOMS, "看电影B", 3, "电影");
		TestApp.signUp("13800000002", "阿乙");
		IndexActivity index = index();
		TextView description = (TextView) card(index).findViewById(R.id.textView_description);
		String shown = description.getText().toString();
		((Spanned) description.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(description);
		Intent tags = shadowOf(index).getNextStartedActivity();
		assertEquals(TagTopicActivity.class.getName(), tags.getComponent().getClassName());
		TagTopicActivity list = Robolectric.buildActivity(TagTopicActivity.class, tags).setup().get();
		TestApp.idle();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertEquals(2, lv.getAdapter().getCount());
		int other = shown.endsWith(((KTopic) lv.getAdapter().getItem(0)).getDescription()) ? 1 : 0;
		KTopic chosen = (KTopic) lv.getAdapter().getItem(other);
		assertEquals(false, shown.endsWith(chosen.getDescription()));
		lv.performItemClick(lv, other, 0);
		TestApp.idle();
		assertEquals(true, list.isFinishing());
		assertEquals("#" + chosen.getTopicTag() + chosen.getDescription(), text(card(index), R.id.textView_description));
	}

	@Test
	public void channelsOutsideTheirRulesCannotBeJoined() {
		TestApp.signUp("13800000002", "阿乙");
		call("topicChannelList");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long now = System.currentTimeMillis();
		HashMap<String, Object> later = new HashMap<>();
		later.put("from", hm.format(new Date(now + 2 * 3600000)));
		later.put("to", hm.format(new Date(now + 3 * 3600000)));
		HashMap<String, Object> women = new HashMap<>();
		women.put("sex", 0);
		List<AVObject> channels = channels();
		channels.get(0).put("join", mapOf("sex", 2, "time", later));
		channels.get(1).put("join", women);
		AVObject newer = new AVObject("TopicChannels");
		newer.put("channelId", 3);
		newer.put("sort", 3);
		newer.put("name", "语音房");
		newer.put("joinAfter", mapOf("voice", 1, "chatKeyboardType", 2));
		channels.add(newer);
		for (AVObject c : channels) c.saveInBackground();
		TestApp.idle();

		IndexActivity index = index();
		assertEquals("当前时间不能加入聊天室", ShadowToast.getTextOfLatestToast());
		RecyclerView drawer = (RecyclerView) index.findViewById(R.id.recyclerView_topic_channel);
		clickItem(drawer, 1);
		assertEquals("当前时间不能加入单聊", ShadowToast.getTextOfLatestToast());
		clickItem(drawer, 2);
		assertEquals(index.getString(R.string.error_channel_not_compatibility), ShadowToast.getTextOfLatestToast());
	}

	static HashMap<String, Object> mapOf(String k1, Object v1, String k2, Object v2) {
		HashMap<String, Object> m = new HashMap<>();
		m.put(k1, v1);
		m.put(k2, v2);
		return m;
	}

	static List<AVObject> channels() {
		final List<AVObject> out = new ArrayList<>();
		AVQuery<AVObject> q = new AVQuery<>("TopicChannels");
		q.orderByAscending("sort");
		q.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				out.addAll(list);
			}
		});
		TestApp.idle();
		return out;
	}
}
