package com.evtelio.android.same;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.CreatePostActivity;
import com.evtelio.android.activity.PostActivity;
import com.evtelio.android.activity.PostTagCollectionActivity;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostTagTest {

	static String rightTitle(android.app.Activity a) {
		return ((TextView) ((ViewGroup) a.findViewById(R.id.item_right)).getChildAt(0)).getText().toString();
	}

	static int subscriptions() {
		return ((List<?>) Posts.call("postTagSubscribeList").get("data")).size();
	}

	@Test
	public void followTagFromSomeonesCollection() {
		TestApp.signUp("13800000001", "Ann");
		KUser bob = TestApp.signUp("13800000002", "Bob");
		Posts.call("postTagSubscribe", "tag", "猫");
		Posts.create("猫", "我的猫");
		Posts.logIn("13800000001");
		PostTagCollectionActivity collection = Robolectric.buildActivity(PostTagCollectionActivity.class,
				new Intent().putExtra("type", PostTagCollectionActivity.TYPE_COLLECTION).putExtra("KUser", bob)).setup().get();
		TestApp.idle();
		ListView tags = (ListView) collection.findViewById(R.id.listView);
		assertEquals(1, tags.getAdapter().getCount());
		tags.performItemClick(null, 0, 0);
		Intent intent = shadowOf(collection).getNextStartedActivity();

		PostActivity feed = Robolectric.buildActivity(PostActivity.class, intent).setup().recreate().get();
		TestApp.idle();
		ListAdapter posts = ((HeaderViewListAdapter) ((PullRefreshListView) feed.findViewById(R.id.listView)).getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(1, posts.getCount());
		assertEquals("关注", rightTitle(feed));
		feed.findViewById(R.id.item_right).performClick();
		TestApp.idle();
		assertEquals("取消关注", rightTitle(feed));
		assertEquals(1, subscriptions());
		assertTrue(PostTagController.isMySubscribePostTag(new PostTag("猫")));
		feed.findViewById(R.id.item_right).performClick();
		TestApp.idle();
		CreatePostTest.confirm();
		assertEquals("关注", rightTitle(feed));
		assertEquals(0, subscriptions());

		feed.findViewById(R.id.posting).performClick();
		ActivityController<CreatePostActivity> create = Robolectric.buildActivity(CreatePostActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup();
		TestApp.idle();
		create.recreate();
		TestApp.idle();
		EditText tag = (EditText) create.get().findViewById(R.id.editText_tag);
		assertEquals("猫", tag.getText().toString());
		assertFalse(tag.isEnabled());
	}

	@Test
	public void showAgainOrUnfollowHiddenTags() {
		TestApp.signUp("13800000001", "Ann");
		Posts.logIn("13800000001");
		for (String name : new String[]{"猫", "狗"}) {
			Posts.call("postTagSubscribe", "tag", name);
			Posts.call("postTagSubscribeVisible", "tag", name, "visible", 0);
			PostTagController.addPostTag(new PostTag(name, 0, 0, 0L, null));
		}
		PostTagCollectionActivity hidden = Robolectric.buildActivity(PostTagCollectionActivity.class,
				new Intent().putExtra("type", PostTagCollectionActivity.TYPE_INVISIBLE)).setup().recreate().get();
		TestApp.idle();
		ListView tags = (ListView) hidden.findViewById(R.id.listView);
		assertEquals(2, tags.getAdapter().getCount());
		View first = tags.getAdapter().getView(0, null, tags);
		String shown = ((TextView) first.findViewById(R.id.textView_post_tag)).getText().toString();
		first.findViewById(R.id.button_invisible).performClick();
		TestApp.idle();
		View second = tags.getAdapter().getView(0, null, tags);
		String dropped = ((TextView) second.findViewById(R.id.textView_post_tag)).getText().toString();
		second.findViewById(R.id.button_unsubscribe).performClick();
		TestApp.idle();
		assertEquals(0, tags.getAdapter().getCount());
		assertEquals(shown, PostTagController.loadPostTagsVisible(true).get(0).getName());
		assertFalse(PostTagController.isMySubscribePostTag(new PostTag(dropped)));
		List<?> left = (List<?>) Posts.call("postTagSubscribeList").get("data");
		assertEquals(1, left.size());
		assertEquals(1, ((java.util.Map<?, ?>) left.get(0)).get("visible"));
	}
}
