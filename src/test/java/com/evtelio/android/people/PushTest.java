package com.evtelio.android.people;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.evtelio.android.Application;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.data.bean.Notification;
import com.evtelio.android.receiver.PushReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;



import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public final TestApp.OldApi oldApi = new TestApp.OldApi();

	@Test
	public void clientIdIsSentToTheServer() throws Exception {
		new PushReceiver().onReceive(Application.getInstance(),
				new Intent().putExtra("action", 10002).putExtra("clientid", "getui-client-1"));
		TestApp.idle();
		assertEquals("getui-client-1", oldApi.server.users().get(0).get("client_push_token"));
	}

	@Test
	public void logoutPushWhileInFrontReturnsToMainActivityThenTheNextUserIsNotified() {
		TestApp.signUp("13800000002", "Bob");
		TestApp.signUp("13800000001", "Alice");
		People.enter();
		ActivityController<IndexActivity> front = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = front.get();
		TestApp.idle();
		String payload = "{\"status\":200,\"data\":[{\"type\":\"logout\",\"description\":\"你的账号在别处登录\"}]}";
		final Intent[] sent = new Intent[1];
		new PushReceiver().onReceive(new ContextWrapper(Application.getInstance()) {
			@Override
			public void sendBroadcast(Intent intent) {
				sent[0] = intent;
			}
		}, new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		assertEquals("logout", ((Notification) sent[0].getSerializableExtra("Notification")).getType());
		// Android hands a receiver the context that registered it (Robolectric its base context)
		for (ShadowApplication.Wrapper w : shadowOf(Application.getInstance()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(sent[0].getAction())) w.getBroadcastReceiver().onReceive(index, sent[0]);
		}
		TestApp.idle();
		People.positive();
		assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		// Bob signs in, leaves the app, and somebody likes his post
		People.login("13800000002");
		front.pause().stop();
		payload = "{\"status\":200,\"data\":[{\"type\":\"like_notification\",\"introduction\":\"Ann 赞了你\",\"uri\":\"kind://post/p1\"}]}";
		new PushReceiver().onReceive(Application.getInstance(), new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		NotificationManager manager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Ann 赞了你", shown.tickerText.toString());
		assertEquals(IndexActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
