package com.evtelio.android.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.KINDManActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.NewMsgNotifyActivity;
import com.evtelio.android.activity.PersonalActivity;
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

		TestApp.call("postTagSubscribe", "tag", "猫");
		TestApp.signUp("13800000002", "Bob");
		People.enter();
		Activity profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(me)).setup().get();
		TestApp.idle();
		assertFalse(profile.findViewById(R.id.textView_subscribe_count).isShown());
	}

	@Test
	public void kindManPageOpensAndItsShareSaysWeChatIsUnavailable() {
		TestApp.signUp("13800000001", "Alice");
		People.enter();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.funtion_kind_man).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(KINDManActivity.class.getName(), open.getComponent().getClassName());
		KINDManActivity page = Robolectric.buildActivity(KINDManActivity.class, open).setup().get();
		assertEquals("http://www.brand-site.example/primitive.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		People.right(page);
		assertEquals("微信好友|微信朋友圈|", People.items());
		People.pick("微信朋友圈");
		assertEquals("暂不支持分享到微信", ShadowToast.getTextOfLatestToast());
	}
}
