/*
 * Helpers for the download flow: they build the progress, completion and failure notifications,
 * fetch app logos over HTTP into IncrementService.logoMaps, and check Wi-Fi, external storage and
 * resource ids. The progress and completion notifications share
 * IncrementService.notificationInfoMap, keyed by download id. The progress builder fills that map,
 * from AppInfoDao on a miss, and the completion builder only reads it. So a progress notification
 * must be built for an id before its completion one. Logos load in the background, and later
 * progress updates pick up the cached bitmap.
 */
package com.igexin.increment.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.igexin.download.DownloadInfo;
import com.igexin.increment.dao.AppInfoDao;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.service.IncrementService;
import com.igexin.increment.view.IncrementDialogView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownloadUtil {

	/**
	 * Runs the fetch on an AsyncTask. Only params[0] is read, and pkgName comes from the captured
	 * final parameter. Nothing is cached when the fetch or decode fails.
	 */
	public static void getBitmapFromUrl(final String url, final String pkgName) {

		if (url == null || url.length() == 0) {
			return;
		}

		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {

				Bitmap b = getBitmapFromUrl(params[0]);
				if (b != null) {
					IncrementService.logoMaps.put(pkgName, b);
				}
				return null;
			}

		}.execute(url, pkgName);
	}

	public static Notification getDownloadingNotification(Context context,
			Notification notification, DownloadInfo downloadInfo) {

		int length = 100;
		// An unknown total is forced to 0 of 1, which yields 0% and avoids dividing by zero. This
		// changes the caller's DownloadInfo.
		if (downloadInfo.mTotalBytes <= 0) {
			downloadInfo.mCurrentBytes = 0;
			downloadInfo.mTotalBytes = 1;
		}
		// The product is taken in long so large byte counts do not overflow int: 5,000,000 of
		// 20,000,000 gives 25.
		int presentLength = (int) ((100L * (downloadInfo.mCurrentBytes)) / (long) (downloadInfo.mTotalBytes));

		// When a notification is passed in, its existing RemoteViews is reused, so repeated
		// updates change the same view.
		Notification original = notification;
		if (notification == null) {
			notification = new Notification();
		}
		int layoutId = DownloadUtil.getResId(context, "notification_inc",
				"layout");
		// Returns null when the host app has no "notification_inc" layout.
		if (layoutId == 0) {
			return null;
		}

		if (original != null) {
			notification.contentView = original.contentView;
		} else {
			notification.contentView = new RemoteViews(
					context.getPackageName(), layoutId);
		}
		AppInfo appInfo = IncrementService.notificationInfoMap
				.get(downloadInfo.mId);

		// A cache miss falls back to the database and stores the hit. The method returns null if
		// neither source knows the id.
		if (appInfo == null) {
			AppInfoDao appInfoDao = new AppInfoDao(
					IncrementService.basicDataHelper);
			appInfo = appInfoDao.getAppInfoById(downloadInfo.mId);
			if (appInfo == null) {
				return null;
			} else {
				IncrementService.notificationInfoMap.put(downloadInfo.mId,
						appInfo);
			}
		}
		// Hides the "notification_right" section and shows the download section in the same
		// layout.
		int flag = context.getResources().getIdentifier("notification_right",
				"id", context.getPackageName());

		notification.contentView.setViewVisibility(flag, View.GONE);
		int flag_2 = context.getResources().getIdentifier("download_layout",
				"id", context.getPackageName());
		notification.contentView.setViewVisibility(flag_2, View.VISIBLE);

		// mNotify marks the first update. Clearing it means sound, vibration, icon and text are
		// set only once. Later updates reset defaults, so progress refreshes are silent.
		if (downloadInfo.mNotify) {
			downloadInfo.mNotify = false;
			// 设置声音、振动等
			AudioManager vibrator = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int type = vibrator.getRingerMode();
			// Vibrate mode gets vibration only, normal mode gets vibration and sound, and silent
			// mode adds neither.
			if (type == AudioManager.RINGER_MODE_VIBRATE) {
				notification.sound = null;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			} else if (type == AudioManager.RINGER_MODE_NORMAL) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			// With no cached logo, a background fetch starts and the app's own icon is shown
			// meanwhile.
			Bitmap b = IncrementService.logoMaps.get(appInfo.getPkgName());
			if (b == null) {
				getBitmapFromUrl(appInfo.getLogo(), appInfo.getPkgName());
			}

			// 设置logo、名称等
			if (b != null) {
				notification.contentView.setImageViewBitmap(
						getResId(context, "notification_icon", "id"), b);
			} else {
				notification.contentView.setImageViewResource(
						getResId(context, "notification_icon", "id"),
						context.getApplicationInfo().icon);
			}

			if (appInfo != null) {
				notification.contentView.setTextViewText(
						getResId(context, "download_app_name", "id"),
						appInfo.getName());
				notification.contentView.setTextViewText(
						getResId(context, "download_app_version", "id"),
						appInfo.getVersionName());
			}
		} else {
			notification.defaults = 0;
			notification.sound = null;
			notification.vibrate = null;
		}
		// Once the background fetch has cached the logo, a later update shows it and sets
		// isLogoLoaded, so it is applied only once.
		if (!appInfo.isLogoLoaded)
		{
			Bitmap b = IncrementService.logoMaps.get(appInfo.getPkgName());
			if (b != null) {
				appInfo.setLogoLoaded(true);
				notification.contentView.setImageViewBitmap(
						getResId(context, "notification_icon", "id"), b);
			}
		}
			
		// 设置通知内容
		Intent intent = new Intent();
		// Request code 0 with an empty intent; FLAG_UPDATE_CURRENT reuses one PendingIntent across
		// updates.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = "正在下载";
		// FLAG_NO_CLEAR keeps the user from swiping the notification away during the download.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentIntent = pendingIntent;
		if (appInfo != null) {
			
			// For a diff update, the part that is not downloaded (fullSize - diffSize) counts as
			// already done. With full 10,000, diff 2,000 and current 1,000, the base is 8,000 and
			// progress is 100*9,000/10,000 = 90.
			if("diff".equals(appInfo.getUpdateType()))
			{
				long fullSize = appInfo.getFullSize();
				long baseDiskSize = fullSize - appInfo.getDiffSize();
				presentLength = (int) ((100L * (baseDiskSize + (downloadInfo.mCurrentBytes))) / fullSize);
			}
			
			notification.contentView.setProgressBar(getResId(context,
					"downlaod_progress_horizontal", "id"), length,
					presentLength, false);
			// Mirrors the same percentage in the dialog's progress bar for this download id.
			IncrementDialogView.updateProcessBarStatus(downloadInfo.mId,
					presentLength, "");
		}
		return notification;
	}

	public static Notification getDownloadOKNotification(Context context,
			DownloadInfo downloadInfo, Intent intent, Notification notification) {

		int layoutId = getResId(context, "notification_inc", "layout");
		if (layoutId == 0) {
			return null;
		}
		// A random request code from 0 to 999 keeps each completed download's PendingIntent
		// separate, so FLAG_UPDATE_CURRENT does not overwrite another one's extras.
		int ranInt = new Random().nextInt(1000);
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context,
				ranInt, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// A notification that is passed in keeps its content view, so the download section is
		// hidden and the setup section shown in the same layout.
		if (notification == null) {
			notification = new Notification();
			notification.contentView = new RemoteViews(
					context.getPackageName(), layoutId);
		}

		// 设置下载完成的通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.tickerText = "下载成功";
		notification.contentView = notification.contentView;

		int flag_2 = context.getResources().getIdentifier("download_layout",
				"id", context.getPackageName());
		notification.contentView.setViewVisibility(flag_2, View.GONE);
		notification.contentView.setViewVisibility(context.getResources()
				.getIdentifier("setup_layout", "id", context.getPackageName()),
				View.VISIBLE);

		// This reads the entry that getDownloadingNotification put in the map for this id.
		AppInfo appInfo = IncrementService.notificationInfoMap
				.get(downloadInfo.mId);
		Bitmap b = IncrementService.logoMaps.get(appInfo.getPkgName());

		if (b != null) {
			notification.contentView.setImageViewBitmap(
					getResId(context, "notification_icon", "id"), b);
		} else {
			notification.contentView.setImageViewResource(
					getResId(context, "notification_icon", "id"), context
							.getApplicationInfo().icon);
		}
		InputStream is;
		// setup.png is read from the host app's assets. On IOException the setup icon keeps its
		// layout default.
		try {
			is = context.getAssets().open("setup.png");
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			notification.contentView.setImageViewBitmap(
					getResId(context, "setup_icon", "id"), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		notification.contentView.setTextViewText(
				getResId(context, "setup_app_name", "id"),
				IncrementService.notificationInfoMap.get(downloadInfo.mId)
						.getName());
		notification.contentView.setTextViewText(
				getResId(context, "setup_app_version", "id"),
				IncrementService.notificationInfoMap.get(downloadInfo.mId)
						.getVersionName());
		notification.contentView.setTextViewText(
				getResId(context, "setup_message", "id"), "下载完成");
		notification.contentView.setTextViewText(
				getResId(context, "setup_text", "id"), "安装");

		notification.contentIntent = mPendingIntent;
		return notification;
	}

	/**
	 * Builds a plain auto-cancel warning notification with the standard layout. Its empty intent
	 * opens no specific activity.
	 */
	public static Notification getDownloadFailedNotification(Context context,
			String title) {

		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(), 0);
		Notification n = new Notification();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.icon = android.R.drawable.stat_sys_warning;

		n.setLatestEventInfo(context, title, "下载失败！", mPendingIntent);
		return n;
	}

	/**
	 * Only the Wi-Fi network entry is checked. The method returns false for a null context or when
	 * the device reports no Wi-Fi info.
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null)
				return networkInfo.isConnected();
		}

		return false;
	}

	/**
	 * @param context
	 * @param str_id
	 * @param defType
	 * @return id if there is no this resource, return 0
	 */
	public static int getResId(Context context, String str_id, String defType) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		int resId = context.getResources().getIdentifier(str_id, defType,
				appInfo.packageName);
		return resId;
	}

	/**
	 * @param id
	 * @return a notification id derived from the given id
	 */
	public static int getNotificationID(int id) {
		// A left shift by 11: id 3 gives 6144. Ids of 2^20 or more shift into the sign bit.
		return id << 11;
	}

	/**
	 * Runs the request synchronously on the calling thread. Android does not allow network calls
	 * on the main thread, so the AsyncTask wrapper above is the usual path.
	 */
	public static Bitmap getBitmapFromUrl(String imgUrl) {
		Bitmap bitmap = null;
		if (imgUrl == null || imgUrl.length() == 0) {
			return null;
		}
		try {
			HttpGet httpRequest = new HttpGet(imgUrl);
			// 取得HttpClient 对象
			HttpClient httpclient = new DefaultHttpClient();
			// 请求HttpClient，取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得响应内容
				byte[] res = EntityUtils.toByteArray(httpResponse.getEntity());
				// The method returns null for a non-200 status, an empty body, bytes that fail to
				// decode or any exception.
				if (res != null && res.length > 0) {
					bitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 判断外部存储是否可用
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts, so read-only or absent storage returns false.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
