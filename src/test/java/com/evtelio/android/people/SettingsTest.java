package com.evtelio.android.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.NewMsgNotifyActivity;
import com.evtelio.android.activity.PersonalPrivacyActivity;
import com.evtelio.android.activity.SettingActivity;
import com.evtelio.android.activity.WebViewActivity;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void logoutReturnsToMainActivity() {
		TestApp.signUp("13800000001", "Alice");
		People.enter();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.button_logout).performClick();
		People.positive();
		TestApp.idle();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(AVUser.getCurrentUser());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void versionStoryAndClearCache() {
		TestApp.signUp("13800000001", "Alice");
		People.enter();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.funtion_version_story).performClick();
		Intent web = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		Robolectric.buildActivity(WebViewActivity.class, web).setup();
		settings.findViewById(R.id.funtion_clear_cache).performClick();
		TestApp.idle();
		assertEquals(settings.getString(R.string.success_clear_cache), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quietModeAndPrivacyAreKept() throws Exception {
		KUser me = TestApp.signUp("13800000001", "Alice");
		People.enter();
		Activity notify = Robolectric.buildActivity(NewMsgNotifyActivity.class).setup().get();
		assertFalse(UserKeeper.readQuietMode());
		notify.findViewById(R.id.switch_quiet_mode).performClick();
		assertTrue(UserKeeper.readQuietMode());
		assertEquals(View.VISIBLE, notify.findViewById(R.id.funtion_quiet_mode).getVisibility());

		Activity privacy = Robolectric.buildActivity(PersonalPrivacyActivity.class).setup().get();
		privacy.findViewById(R.id.switch_stealth_mode).performClick();
		privacy.findViewById(R.id.switch_show_same).performClick();
		TestApp.idle();
		KUser stored = AVQuery.getQuery(KUser.class).get(me.getObjectId());
		assertTrue(stored.getStealthModel());
		assertFalse(stored.getShowSame());
		assertTrue(stored.getShowChatRoom());
	}
}
