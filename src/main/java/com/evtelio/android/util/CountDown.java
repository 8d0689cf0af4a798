package com.evtelio.android.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每秒一次的倒计时，在主线程通知注册的 View
 */
public class CountDown {

    public interface CountDownListener {
        void onCountDown(View view);
    }

    private static final long INTERVAL = 1000;

    private static final Map<View, CountDownListener> listeners = new WeakHashMap<View, CountDownListener>();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static boolean running = false;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            for (View view : new ArrayList<View>(listeners.keySet())) {
                CountDownListener listener = view == null ? null : listeners.get(view);
                if (listener != null) {
                    listener.onCountDown(view);
                }
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, INTERVAL);
        }
    }

    public static void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public static void registerCountdown(View view, CountDownListener listener) {
        listeners.put(view, listener);
    }

    public static void unregisterCountdown(View view) {
        listeners.remove(view);
    }

    /**
     * 剩余时间：超过一小时 "Nh 消失"，一小时内 "即将消失"，到期 "过期"
     */
    public static String formatTime(long remainingMillis) {
        long seconds = remainingMillis / 1000;
        if (seconds <= 0) {
            return "过期";
        }
        if (seconds > 3600) {
            return (seconds / 3600) + "h 消失";
        }
        return "即将消失";
    }
}
