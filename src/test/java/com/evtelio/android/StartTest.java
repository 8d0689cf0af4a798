package com.evtelio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.service.LoginService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android does it: the Application from the manifest, then the launcher MainActivity, with the
 * stand-in servers running. Each test prints what the screen shows (README: how to start the app).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final TestApp.OldApi oldApi = new TestApp.OldApi();

	@Test
	public void withoutUserShowsGuide() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String screen = print(main);
		assertTrue(screen, screen.contains("[注册]") && screen.contains("[登录]"));
	}

	@Test
	public void signedInOpensIndexWithDiscoverCard() {
		TestApp.signUp("13800000001", "阿甲");
		HashMap<String, Object> params = new HashMap<>();
		params.put("name", "周末一起爬山");
		params.put("channelId", 1);
		KApi.callApi("topicCreate_V2", params, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, AVException e) {
				assertEquals(null, e);
			}
		});
		TestApp.idle();
		TestApp.signUp("13800000002", "阿乙");

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		Robolectric.buildService(LoginService.class, shadowOf(index).getNextStartedService()).create().startCommand(0, 1);
		TestApp.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestApp.idle();
		ViewPager pager = (ViewPager) index.findViewById(R.id.viewPager);
		assertNotNull(pager);
		for (int tab : new int[]{0, 2, 1}) {
			pager.setCurrentItem(tab);
			TestApp.idle();
		}
		String screen = print(index);
		assertTrue(screen, screen.contains("周末一起爬山"));
	}

	/** Prints the visible texts of the screen, buttons in brackets, and returns them. */
	private static String print(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(":");
		collect(activity.getWindow().getDecorView(), out);
		System.out.println(out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString();
			out.append(view instanceof Button ? " [" + text + "]" : " " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
