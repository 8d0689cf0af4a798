package com.evtelio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PhoneLoginActivity;
import com.evtelio.android.activity.PhoneRegisterActivity;
import com.evtelio.android.service.LoginService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/**
	 * A new user's way in on a 360 x 740 dp phone, by touch only: the guide's register and login buttons, login, the
	 * channel guide and drawer, the first-run tips, the three tabs and the Same menu's profile entry. Each touch lands
	 * on the control's centre; it fails when the control is 0 px, off the screen or under another view.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h740dp-xhdpi")
	public void walkByTouchOnAPhone() {
		TestApp.signUp("13800000001", "阿甲");
		TestApp.call("topicCreate_V2", "name", "周末一起爬山", "channelId", 1);
		TestApp.signUp("13800000002", "阿乙");
		AVUser.logOut();
		Application.getInstance().setCurrentUser(null);

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(main, main.findViewById(R.id.button_register));
		assertEquals(PhoneRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		touch(main, main.findViewById(R.id.button_login));
		Activity login = Robolectric.buildActivity(PhoneLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((TextView) login.findViewById(R.id.editText_account)).setText("13800000002");
		((TextView) login.findViewById(R.id.editText_password)).setText(TestApp.PASSWORD);
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.editText_password));
		touch(login, login.findViewById(R.id.button_login));

		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		TestApp.idle();
		DrawerLayout drawer = (DrawerLayout) index.findViewById(R.id.drawer);
		ViewGroup content = (ViewGroup) drawer.getChildAt(0);
		touch(index, content.getChildAt(content.getChildCount() - 1).findViewById(R.id.button_entry));
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		touch(index, ((ViewGroup) index.findViewById(R.id.recyclerView_topic_channel)).getChildAt(0));
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		ViewPager pager = (ViewPager) index.findViewById(R.id.viewPager);
		ViewGroup tips = (ViewGroup) page(pager, R.id.kindCard).findViewById(R.id.frame_tips);
		for (int shown = 0; tips.getChildCount() > 0; shown++) {
			assertTrue(shown < 3);
			touch(index, tips.getChildAt(tips.getChildCount() - 1));
		}
		String discover = print(index);
		assertTrue(discover, discover.contains("周末一起爬山"));
		touch(index, index.findViewById(R.id.tab_chat));
		assertEquals(0, pager.getCurrentItem());
		touch(index, index.findViewById(R.id.tab_same));
		assertEquals(2, pager.getCurrentItem());
		View same = page(pager, R.id.same_card);
		touch(index, same.findViewById(R.id.item_left));
		touch(index, same.findViewById(R.id.frame_profile));
		assertEquals(PersonalActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	/** The tab page that holds this view. */
	private static View page(ViewPager pager, int id) {
		for (int i = 0; ; i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
	}

	/** Taps the middle of a control, once it has a size, lies on the screen and is the view a touch there reaches. */
	private static void touch(Activity activity, View control) {
		View root = activity.getWindow().getDecorView();
		play(root);
		int[] at = new int[2];
		control.getLocationInWindow(at);
		int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
		String name = control.getClass().getSimpleName() + (control.getId() > 0 ? " " + control.getResources().getResourceEntryName(control.getId()) : "");
		assertTrue(name + " is 0 px", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
		assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
		View top = topmost(root, x, y);
		for (View under = top; under != control; under = (View) under.getParent()) {
			assertTrue(name + " is under " + top, under != root);
		}
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		play(root);
	}

	/** Draws the window frame by frame for a second, as the screen does, so that animations and scrolls settle. */
	private static void play(View root) {
		TestApp.idle();
		Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			root.draw(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		TestApp.idle();
	}

	/** The last drawn view at this point that paints or takes touches, as a touch or the eye finds it. */
	private static View topmost(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
			return null;
		}
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View child = topmost(((ViewGroup) view).getChildAt(i), x, y);
			if (child != null) {
				return child;
			}
		}
		return view.getBackground() != null || view.isClickable() || !(view instanceof ViewGroup) ? view : null;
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
