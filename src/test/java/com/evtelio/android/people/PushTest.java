package com.evtelio.android.people;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.data.bean.Notification;
import com.evtelio.android.receiver.PushReceiver;
import com.igexin.increment.activity.IncrementActivity;
import com.igexin.increment.service.IncrementService;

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
			public void sendBroadcast(Intent intent, String receiverPermission) {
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

		// a push of a kind the app has no notification for, and one without a uri
		for (String push : new String[]{"{\"type\":\"system\",\"introduction\":\"维护通知\"}", "{\"type\":\"apply_notification\",\"introduction\":\"Ann 想加你为好友\"}"}) {
			payload = "{\"status\":200,\"data\":[" + push + "]}";
			new PushReceiver().onReceive(Application.getInstance(), new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		}
		assertEquals(2, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void getuiUpdateDialogDownloadsOnWifiAndPauses() {
		Robolectric.buildService(IncrementService.class).create();
		Intent update = new Intent(Application.getInstance(), IncrementActivity.class).putExtra("pkgname", "com.example.notes")
				.putExtra("name", "Notes").putExtra("url", "http://127.0.0.1:9/notes.apk").putExtra("isWifi", true)
				.putExtra("description", "修复已知问题<br>更省电");
		Activity dialog = Robolectric.buildActivity(IncrementActivity.class, update).setup().get();
		assertEquals("Notes正在升级...", ((TextView) dialog.findViewById(R.id.app_name_title)).getText().toString());
		assertEquals("暂停", ((TextView) dialog.findViewById(R.id.upload_status)).getText().toString());
		dialog.findViewById(R.id.click_upload).performClick();
		TestApp.idle();
		assertEquals("继续", ((TextView) dialog.findViewById(R.id.upload_status)).getText().toString());
	}
}
