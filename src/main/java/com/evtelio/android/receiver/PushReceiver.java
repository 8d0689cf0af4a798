/*
 * Handles broadcasts from a push service, dispatching on the integer "action" extra. When a client
 * ID arrives, it stores the ID and sends it to the server's user update endpoint. When a payload
 * arrives, it parses the JSON into a Notification and either performs a logout or posts a system
 * notification. Per-type counts live in static maps shared by onReceive, showNotification and
 * clearNotifications, so counts grow across broadcasts until clearNotifications resets them.
 */
package com.evtelio.android.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.avos.avoscloud.AVUser;
import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.bean.Notification;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.trigger.ObstructionTrigger;
import com.evtelio.android.util.JsonProcessor;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Static, so the last received ID outlives this receiver instance.
	 */
	private static String clientId = null;
	
	/**
	 * Maps each displayable notification type to the request code of its PendingIntent;
	 * showNotification ignores any type not listed here.
	 */
	private static final HashMap<String,Integer> NOTIFY_IDS = new HashMap<String,Integer>() {
		{
			put("chat", 0);
			put("like_notification", 1);
			put("apply_notification", 2);
			put("comment_notification", 3);

			put("logout", 4);
		}
	};
	
	/**
	 * Notifications shown per type since the last clearNotifications; showNotification increments
	 * these and clearNotifications zeroes every type except "logout".
	 */
	private static final HashMap<String,Integer> NOTIFY_COUNTS = new HashMap<String,Integer>() {
		{
			put("chat",0);
			put("like_notification",0);
			put("apply_notification",0);
			put("comment_notification",0);

			put("logout",0);

		}
	};

	private static ArrayList<String> notifyUserName = new ArrayList<String>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		int action = bundle.getInt("action");

		switch (action) {

		// 获取到推送客户端 ID
		case 10002:
			clientId = bundle.getString("clientid");

			// The new ID is reported to the server as client_push_token so pushes can be addressed
			// to this device.
			HashMap<String, String> pushParams = new HashMap<String, String>();
			pushParams.put("client_push_token", clientId);
			new ObstructionTrigger<User>(null, null,
					"/user/update", pushParams, User.class)
					.processData(false);

			LogUtils.d("Max-Push", "CLIENTID :" + clientId);
			break;

		case 10004:
			String cell = bundle.getString("cell");
			LogUtils.d("Max-Push", "BIND_CELL_STATUS:" + cell);
			break;
		case 10006:
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");
			LogUtils.d("Max-Push", "appid:" + appid);
			LogUtils.d("Max-Push", "taskid:" + taskid);
			LogUtils.d("Max-Push", "actionid:" + actionid);
			LogUtils.d("Max-Push", "result:" + result);
			LogUtils.d("Max-Push", "timestamp:" + timestamp);
			break;
		// 收到透传消息
		case 10001: {
			// A missing payload leaves message null, so parsing yields no result and notify stays
			// null below.
			byte[] payload = bundle.getByteArray("payload");
			String message = null;
			if (payload != null) {
				message = new String(payload);
			}
			LogUtils.d("Max-Push", "playload : " + message);
			Gson gson = JsonProcessor.getJsonParser(Notification.class);
			Result<Notification> json = gson.fromJson(message, Result.class);

			Notification notify = null;
			// Any failure reaching the first element, such as a null result or an empty data list,
			// is swallowed and leaves notify null, so the broadcast is ignored.
			try {
				notify = json.getData().get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (notify != null) {

				if ("logout"
						.equalsIgnoreCase(notify.getType())) {

					// Inside the app the logout is handed to receivers holding
					// BROADCAST_PERMISSION; otherwise the IM client and the cloud user session are
					// closed right here.
					if (Util.isInApp(context)) {
						Intent logout = new Intent("Action.LOGOUT");
						logout.putExtra(Notification.class.getSimpleName(),
								notify);
						context.sendBroadcast(logout, Application.BROADCAST_PERMISSION);
					} else {
						IMController.getClient().close(null);
						AVUser.logOut();
					}

				} else if (!Application.getInstance().isForeground()) {
					// Non-logout messages are shown only while the app is in the background and a
					// user is signed in.
					if (AVUser.getCurrentUser() != null) {
						showNotification(context, notify);
					}
				}

			}
		}

			break;
		default:
			break;
		}
	}


    public static void clearNotifications(Context context){
    	notifyUserName.clear();
    	NOTIFY_COUNTS.put("chat",0);
    	NOTIFY_COUNTS.put("like_notification",0);
    	NOTIFY_COUNTS.put("apply_notification",0);
    	NOTIFY_COUNTS.put("comment_notification",0);        
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
	
	
	/**
	 * Each type keeps a single visible notification that is replaced on every new message, with
	 * the running count shown as its number.
	 */
	public static void showNotification(final Context context, Notification notify) {
		String type = notify.getType();

		if (!TextUtils.isEmpty(type) && NOTIFY_IDS.containsKey(type)) {
			
			int notifyId = NOTIFY_IDS.get(type);
			// Example: a second "chat" message raises the count from 1 to 2.
			int count = NOTIFY_COUNTS.get(type);
			NOTIFY_COUNTS.put(type, ++count);
			
			String uri = notify.getUri();
			
			// 多条通知时跳转到上一级页面
			if (count > 1 && uri != null && uri.length() > 0) {
				// With several messages pending, the link goes one level up: "app/post/12" becomes
				// "app/post". A URI with no slash, or whose first slash is at index 0, is kept
				// unchanged.
				if (uri.indexOf("/") > 0) {
					uri = uri.substring(0, uri.lastIndexOf("/"));
				}		
			}

			Intent i = new Intent(context, IndexActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (uri != null) {
				i.setData(Uri.parse(uri));
			}

			// Using notifyId as the request code gives each type its own PendingIntent, and
			// FLAG_UPDATE_CURRENT swaps in the newest URI.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					notifyId, i, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManagerCompat manager = NotificationManagerCompat
					.from(context);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);

			builder.setSmallIcon(R.mipmap.ic_launcher);

			builder.setTicker(notify.getDescription());

			builder.setContentTitle("新消息");
			builder.setContentText(notify.getDescription());
			if (count >= 1) {
				builder.setNumber(count);
			}
			builder.setAutoCancel(true);

			// -1 is DEFAULT_ALL, so sound, vibration and lights follow the system defaults.
			builder.setDefaults(-1);
			builder.setContentIntent(contentIntent);

			// The type is used as the tag with a fixed id, so a newer notification of the same
			// type replaces the older one instead of stacking.
			manager.notify(type, R.mipmap.ic_launcher, builder.build());

		}
	}
	
}
