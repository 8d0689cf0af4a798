package com.evtelio.android.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.KINDManActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.NewMsgNotifyActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PersonalPrivacyActivity;
import com.evtelio.android.activity.SettingActivity;
import com.evtelio.android.activity.WebViewActivity;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KUser;
import com.evtelio.android.service.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** IndexActivity as a sign-in opens it, and the LoginService it starts (Android runs it; Robolectric doesn't). */
	private static void openIndex() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Intent service = shadowOf(index).getNextStartedService();
		Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
		TestApp.idle();
	}

	@Test
	public void logoutReturnsToMainActivityAndTheNextUserGetsChat() {
		KUser bob = TestApp.signUp("13800000002", "Bob");
		KUser alice = TestApp.signUp("13800000001", "Alice");
		People.enter();
		openIndex();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.button_logout).performClick();
		People.positive();
		TestApp.idle();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(AVUser.getCurrentUser());
		assertTrue(settings.isFinishing());

		// Bob signs in on this phone; Alice writes to him from her other phone
		People.login("13800000002");
		openIndex();
		HashMap<String, Object> single = new HashMap<>();
		single.put("type", 0);
		final AVIMConversation[] chat = new AVIMConversation[1];
		AVIMClient.getInstance(alice.getObjectId()).createConversation(Collections.singletonList(bob.getObjectId()), "Alice",
				single, new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVException e) {
						chat[0] = conversation;
					}
				});
		TestApp.idle();
		AVIMTextMessage text = new AVIMTextMessage();
		text.setText("still there?");
		chat[0].sendMessage(text, null);
		TestApp.idle();
		assertEquals("still there?", KConversation.getConversationByIdFromDB(chat[0].getConversationId()).getLastMessage().getContent());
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
