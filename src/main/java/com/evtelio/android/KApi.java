/*
 * Sends cloud function calls through AVCloud after adding device and app details to the parameter
 * map. callApi passes the caller's parameters through compactParams, which adds entries like
 * platform, model, network class, versions, user id and screen size. getNetWorkType turns the
 * telephony network type into a coarse label for those entries.
 */
package com.evtelio.android;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.Util;

import java.util.HashMap;

public class KApi {

	/**
	 * The headers are written into the caller's map, not into a copy; a null map is replaced by a
	 * new one. If one put throws, for example because getCurrentUser returns null, the puts after
	 * it are skipped.
	 */
	public static final HashMap<String, Object> compactParams(HashMap<String, Object> params) {
		Context context = Application.getInstance();
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		try {
			try {
				params.put("App-PlatformName", "Android");
				params.put("App-SystemModel", Build.MODEL);
				params.put("App-Network", getNetWorkType(context));
				params.put("App-OpenUDID", Util.getDeviceId(context));
				params.put("App-SystemVersion", Build.VERSION.RELEASE);
				params.put("App-Version", DeviceUtil.getAppVersionName());
				params.put("App-IdentifierName", DeviceUtil.getPackageName());
				params.put("App-BuildNumber", DeviceUtil.getAppVersionCode());
				params.put("App-UserID", Application.getInstance().getCurrentUser().getObjectId());
				params.put("App-DeviceResolution", Util.getScreenWidth(context) + "," + Util.getScreenHeight(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable ignored) {

		}
		return params;
	}

	/**
	 * The network type int is bucketed into labels, for example 13 becomes "4g". Any value not
	 * listed, including 0, gives "unknown".
	 */
	public static final String getNetWorkType(Context context) {
		String ntFId = "unknown";
		// 获取到telephonyManager
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取到网络参数
		int type = tm.getNetworkType(); // NETWORK_TYPE_CDMA是2G网络
		switch (type) {
			case 7:
			case 4:
			case 1:
			case 2:
			case 11:
				ntFId = "2g";
				break;
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 3:
			case 12:
			case 15:
			case 14:
				ntFId = "3g";
				break;
			case 13:
				ntFId = "4g";
				break;
			default:
				ntFId = "unknown";
		}
		return ntFId;
	}


	/**
	 * The callback may be null, as the annotation allows.
	 */
	public static <T> void callApi(String func, @Nullable HashMap<String, Object> params, @Nullable FunctionCallback<T> callback) {
		AVCloud.callFunctionInBackground(func, KApi.compactParams(params), callback);
	}


}
