package com.evtelio.android.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示。duration 为显示时长（毫秒），超过 2 秒时用长提示。
 */
public class KToast {

    private static final int DEFAULT_DURATION = 999;

    public static Toast makeToastText(Context context, String text) {
        return makeToastText(context, text, DEFAULT_DURATION);
    }

    public static Toast makeToastText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, String text) {
        makeToastText(context, text).show();
    }

    public static void showToastText(Context context, int resId) {
        showToastText(context, context.getString(resId));
    }

    public static void showToastText(Context context, String text, int duration) {
        makeToastText(context, text, duration).show();
    }

    public static void showToastText(Context context, int resId, int duration) {
        showToastText(context, context.getString(resId), duration);
    }
}
