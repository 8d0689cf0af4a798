package com.evtelio.android.util;

import android.util.Log;

import com.evtelio.android.AppConfig;

/**
 * 日志，仅调试模式输出
 */
public class LogUtils {

    public static void d(String tag, Object msg) {
        if (AppConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (AppConfig.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * 打印从 begin 到现在的耗时，返回现在的时间作为下一段的开始
     */
    public static long logSpendTime(String tag, long begin) {
        long now = System.currentTimeMillis();
        d(tag, "spend " + (now - begin) + "ms");
        return now;
    }
}
