package com.evtelio.android.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtelio.android.widget.KToast;

/**
 * 新浪微博登录。
 * 微博 SDK 和授权服务在本项目中无法使用：登录只提示不可用，没有登录状态可保存或清除。
 */
public class SinaWeibo {

    private static SinaWeibo instance;

    public static synchronized SinaWeibo getInstance(Context context) {
        if (instance == null) {
            instance = new SinaWeibo();
        }
        return instance;
    }

    public void login(Activity activity) {
        KToast.showToastText(activity, "暂不支持微博登录", 999);
    }

    /**
     * 授权页面的返回结果；没有进行中的授权，无事可做
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 注销；没有保存微博登录状态，无事可做
     */
    public void logout() {
    }
}
