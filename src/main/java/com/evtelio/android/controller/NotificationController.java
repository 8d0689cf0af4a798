/*
 * Polls two notification endpoints once a minute and reports each endpoint's unread count to one
 * registered callback. start stores the callback and schedules a timer task that posts messages 0
 * and 1 to a Handler. The Handler adds a stored from_time when one exists and runs the matching
 * GetterTrigger, whose success callback forwards the result's current size tagged as system or
 * user. Both parameter maps and both triggers are built once in the constructor, with the user id
 * read at that moment. cancel stops the timer, and start must be called again to resume polling.
 */
package com.evtelio.android.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtelio.android.data.bean.Notification;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.keeper.MsgKeeper;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.trigger.GetterTrigger;
import com.evtelio.android.util.LogUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationController {
    private static NotificationController instance;

    private NotificationCallback mCallback = null;

    /**
     * Replaced with a new Timer on every start, because a cancelled Timer cannot schedule again;
     * cancel stops only the most recently created one.
     */
    private Timer notifTimer = new Timer();

    private GetterTrigger sysNotifTrigger = null;

    private GetterTrigger usrNotifTrigger = null;

    private HashMap<String, Object> sysNotifParams = new HashMap<>();
    private HashMap<String, Object> usrNotifParams = new HashMap<>();

    private GetterTrigger.ObstructionCallback sysNotifCallback = new GetterTrigger.ObstructionCallback() {
        @Override
        public void onSucceed(Result result) {
            // The result's current size is passed on as the unread count. onFailed does nothing,
            // so the callback simply gets no update for that round.
            int unread = result.getCurrent_size();
            if (mCallback != null) {
                mCallback.onResult(NotificationCallback.TYPE_SYS, unread);
            }
        }

        @Override
        public void onFailed(Result result) {

        }
    };

    private GetterTrigger.ObstructionCallback usrNotifCallback = new GetterTrigger.ObstructionCallback() {
        @Override
        public void onSucceed(Result result) {
            int unread = result.getCurrent_size();
            if (mCallback != null) {
                mCallback.onResult(NotificationCallback.TYPE_USR, unread);
            }
        }

        @Override
        public void onFailed(Result result) {

        }
    };

    public static NotificationController getInstance() {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public NotificationController() {
        sysNotifParams.put("user_id", UserKeeper.readOid());
        usrNotifParams.put("user_id", UserKeeper.readOid());

        sysNotifTrigger = new GetterTrigger(null, sysNotifCallback, "/user/sys_notifications/",
                sysNotifParams,
                Notification.class);
        usrNotifTrigger = new GetterTrigger(null, usrNotifCallback, "/user/user_notifications/",
                usrNotifParams,
                Notification.class);
    }

    public void start(NotificationCallback callback) {
        this.mCallback = callback;
        notifTimer = new Timer();

        TimerTask notificationsTask = new TimerTask() {

            @Override
            public void run() {
                // The timer thread only posts messages. The requests run in handleMessage on the
                // thread whose Looper the Handler bound to, which is the thread that constructed
                // this controller.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
            }

        };

        // The first run is immediate (delay 0), then the task repeats every 60 * 1000 = 60,000 ms.
        notifTimer.schedule(notificationsTask, 0, 60 * 1000);
    }

    public void cancel() {
        notifTimer.cancel();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtils.d("Timer", "load sys notifi");
                    // from_time is added only when a stored update time exists. Once added it
                    // stays in the map, so a later empty stored value leaves the previous
                    // from_time in place.
                    if (!TextUtils.isEmpty(MsgKeeper.readSysUpdateTime())) {
                        sysNotifParams.put("from_time", MsgKeeper.readSysUpdateTime());
                    }
                    sysNotifTrigger.setParams(sysNotifParams);
                    sysNotifTrigger.processData(false);
                    break;

                case 1:
                    LogUtils.d("Timer", "load usr notifi");
                    if (!TextUtils.isEmpty(MsgKeeper.readUsrUpdateTime())) {
                        usrNotifParams.put("from_time", MsgKeeper.readUsrUpdateTime());
                    }
                    usrNotifTrigger.setParams(usrNotifParams);
                    usrNotifTrigger.processData(false);
                    break;

                default:
                    break;
            }
        }
    };

    public interface NotificationCallback {
        /**
         * Type codes passed as the first argument of onResult: 0 for the system endpoint and 1 for
         * the user endpoint.
         */
        int TYPE_SYS = 0;
        int TYPE_USR = 1;

        void onResult(int type, int unread);
    }
}
