/* Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): the Umeng statistics service can't be had,
 * so page, session and event calls are accepted and nothing is recorded or sent. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
