package com.evtelio.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evtelio.android.Application;
import com.evtelio.android.controller.IMController;

/**
 * 主界面存在期间运行：为已登录的用户打开即时通讯连接（应用重启后恢复会话时也由这里打开）。
 */
public class LoginService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, LoginService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LoginService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Application.getInstance().getCurrentUser() != null) {
            IMController.open(null);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
