package com.evtelio.android.same;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.fragment.SameFragment;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SameTabTest {

	@Test
	public void browseLikeAndOpen() {
		TestApp.signUp("13800000001", "Ann");
		TestApp.signUp("13800000002", "Bob");
		KPost post = Posts.create("猫", "我的猫");
		Posts.logIn("13800000001");
		UserKeeper.keepSameOpen(true);
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestApp.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		SameFragment same = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof SameFragment) same = (SameFragment) f;
		View card = same.getSameCard();
		assertEquals("Bob", ((TextView) card.findViewById(R.id.textView_name)).getText().toString());
		assertEquals("#猫", ((TextView) card.findViewById(R.id.textView_tag)).getText().toString());
	}
}
