package com.evtelio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtelio.android.Application;

/**
 * 网络状态（应用上下文）
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return SystemUtil.isNetworkAvailable(Application.getInstance());
    }

    /**
     * 是否已连上网络（不只是可用）
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) Application.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetWorkWifi() {
        return SystemUtil.isWifiAvailable(Application.getInstance());
    }
}
