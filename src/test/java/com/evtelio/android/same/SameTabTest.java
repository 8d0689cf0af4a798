package com.evtelio.android.same;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PostActivity;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.fragment.SameFragment;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KPost;
import com.evtelio.android.widget.SameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SameTabTest {

	static IndexActivity index;

	static SameCard openSameTab() {
		UserKeeper.keepSameOpen(true);
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settle();
		for (Fragment f : index.getSupportFragmentManager().getFragments())
			if (f instanceof SameFragment) return ((SameFragment) f).getSameCard();
		throw new AssertionError("no Same tab");
	}

	static void settle() {
		TestApp.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		TestApp.idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void browseLikeFollowAndOpen() {
		TestApp.signUp("13800000001", "Ann");
		TestApp.signUp("13800000002", "Bob");
		KPost post = Posts.create("猫", "我的猫");
		Posts.logIn("13800000001");
		SameCard card = openSameTab();
		assertEquals("Bob", text(card, R.id.textView_name));
		assertEquals("#猫", text(card, R.id.textView_tag));
		assertEquals("刚刚 新同频", text(card, R.id.textView_time));
		assertEquals(1, Posts.call("postSawList", "postId", post.getObjectId()).get("total"));

		card.findViewById(R.id.textView_like).performClick();
		TestApp.idle();
		assertEquals("1", text(card, R.id.textView_like));

		card.findViewById(R.id.frame_subscribe).performClick();
		TestApp.idle();
		assertEquals("取消关注", text(card, R.id.textView_subscibe));
		assertTrue(PostTagController.isMySubscribePostTag(new PostTag("猫")));

		ShadowActivity shadow = shadowOf(index);
		card.findViewById(R.id.textView_name).performClick();
		TestApp.idle();
		assertEquals(PersonalActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		card.findViewById(R.id.textView_tag).performClick();
		TestApp.idle();
		assertEquals(PostActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		card.findViewById(R.id.textView_comment).performClick();
		TestApp.idle();
		Intent detail = shadow.getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("startPage", 0));
		tap(card.findViewById(R.id.card));
		detail = shadow.getNextStartedActivity();
		assertEquals(post.getObjectId(), ((KPost) detail.getParcelableExtra("KPost")).getObjectId());
	}

	@Test
	public void postUpdateFromAnotherAppIsNotTaken() throws Exception {
		TestApp.signUp("13800000002", "Bob");
		Posts.create("猫", "我的猫");
		TestApp.signUp("13800000001", "Ann");
		SameCard card = openSameTab();
		TestApp.anotherApp().sendBroadcast(new Intent("Action.UPDATE_POST"));
		TestApp.idle();
		assertEquals("Bob", text(card, R.id.textView_name));
	}
}
