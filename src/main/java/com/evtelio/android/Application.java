package com.evtelio.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.model.KAccuse;
import com.evtelio.android.model.KApproached;
import com.evtelio.android.model.KComment;
import com.evtelio.android.model.KFriend;
import com.evtelio.android.model.KLike;
import com.evtelio.android.model.KNotification;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KPostTag;
import com.evtelio.android.model.KRelation;
import com.evtelio.android.model.KSaw;
import com.evtelio.android.model.KTag;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.Locator;
import com.evtelio.android.util.SoundUtil;

public class Application extends android.app.Application {

    private static final String AV_APP_ID = "kind-android";
    private static final String AV_APP_KEY = "kind-android-key";

    /**
     * 应用内广播（Action.*）的权限：只在同签名的应用之间收发
     */
    public static final String BROADCAST_PERMISSION = "com.evtelio.android.permission.BROADCAST";

    private static Application instance;

    private KUser currentUser;

    /**
     * 已启动（可见）的 Activity 数
     */
    private int startedActivities = 0;

    /**
     * 当前在前台的 Activity
     */
    private Activity currentActivity;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AppConfig.init(this);

        // LeanCloud
        AVObject.registerSubclass(KNotification.class);
        AVObject.registerSubclass(KTopic.class);
        AVObject.registerSubclass(KSaw.class);
        AVObject.registerSubclass(KTopicChannel.class);
        AVObject.registerSubclass(KAccuse.class);
        AVObject.registerSubclass(KFriend.class);
        AVObject.registerSubclass(KApproached.class);
        AVObject.registerSubclass(KLike.class);
        AVObject.registerSubclass(KComment.class);
        AVObject.registerSubclass(KPostTag.class);
        AVObject.registerSubclass(KPost.class);
        AVObject.registerSubclass(KTag.class);
        AVObject.registerSubclass(KRelation.class);
        AVUser.alwaysUseSubUserClass(KUser.class);
        AVOSCloud.initialize(this, AV_APP_ID, AV_APP_KEY);
        IMController.init();

        Locator.start(this);
        ImageLoader.init(this);
        SoundUtil.init(this);
        ChooseImageController.init(this);

        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 当前登录用户，未登录时为 null
     */
    public KUser getCurrentUser() {
        if (currentUser == null) {
            currentUser = AVUser.getCurrentUser(KUser.class);
        }
        return currentUser;
    }

    public void setCurrentUser(KUser user) {
        currentUser = user;
    }

    public boolean isMe(KUser user) {
        KUser me = getCurrentUser();
        return user != null && me != null && me.getObjectId() != null
                && me.getObjectId().equals(user.getObjectId());
    }

    /**
     * 是否有界面在前台
     */
    public boolean isForeground() {
        return startedActivities > 0;
    }

    /**
     * 账号被强制下线：提示后回到登录页
     */
    public void showKickAssDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // IM 命令在后台线程处理，对话框回到主线程显示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showKickAssDialog();
                }
            });
            return;
        }
        final Activity activity = currentActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("通知")
                .setMessage("你的账号涉嫌违规被强制下线，如有疑问可去KIND贴吧申诉！")
                .setCancelable(false)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(activity);
                        sendBroadcast(new Intent("Action.LOGOUT_INITIATIVE"), BROADCAST_PERMISSION);
                        if (!(activity instanceof MainActivity)) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
