package com.evtelio.android.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.CreateTopicActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.fragment.TopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.evtelio.android.discover.Discover.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexDiscoverTest {

	@Test
	public void browseCardsAndSwitchChannel() {
		TestApp.signUp("13800000001", "阿甲");
		topic(ROOMS, "周末一起看电影", 3, "电影");
		topic(SINGLES, "失眠的人来聊聊", 1, "夜聊");
		TestApp.signUp("13800000002", "阿乙");
		IndexActivity index = index();
		assertEquals(1, ((ViewPager) index.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("#电影周末一起看电影", text(card(index), R.id.textView_description));
		View pullDown = index.findViewById(R.id.pullDown);
		assertFalse(pullDown.isShown());
		topicTab(index).findViewById(R.id.item_left).performClick();
		ListView tags = (ListView) pullDown.findViewById(R.id.listView);
		assertTrue(pullDown.isShown());
		assertEquals("#电影", text(tags.getAdapter().getView(0, null, tags), R.id.textView_name));

		// the page's view is rebuilt while its fragment lives on: the new view still follows the channel drawer
		FragmentManager fm = index.getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) if (f instanceof TopicFragment) {
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
		}
		TestApp.idle();
		clickItem((RecyclerView) index.findViewById(R.id.recyclerView_topic_channel), 1);
		assertEquals("#夜聊失眠的人来聊聊", text(card(index), R.id.textView_description));
		assertEquals("阿甲", text(card(index), R.id.textView_name));

		// swiping to the chats page marks its tab, not the discover one
		((ViewPager) index.findViewById(R.id.viewPager)).setCurrentItem(0);
		assertEquals(0xffffffff, ((TextView) index.findViewById(R.id.tab_chat)).getCurrentTextColor());
		assertEquals(0xff6f6480, ((TextView) index.findViewById(R.id.tab_kind)).getCurrentTextColor());
	}

	@Test
	public void channelChangeIsNotHeardByAnotherApp() throws Exception {
		TestApp.signUp("13800000001", "阿甲");
		topic(SINGLES, "失眠的人来聊聊", 1, "夜聊");
		IndexActivity index = index();
		final List<Intent> heard = new ArrayList<>();
		TestApp.anotherApp().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter("Action.DISCOVERY_LOAD_TOPIC"));
		clickItem((RecyclerView) index.findViewById(R.id.recyclerView_topic_channel), 1);
		assertEquals(0, heard.size());
	}

	@Test
	public void emptyDeckOffersToCreate() {
		TestApp.signUp("13800000002", "阿乙");
		IndexActivity index = index();
		assertEquals(index.getString(R.string.kind_card_entry_tips_empty), text(card(index), R.id.textView_entry_tip));
		card(index).findViewById(R.id.button_create).performClick();
		assertEquals(CreateTopicActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}
}
