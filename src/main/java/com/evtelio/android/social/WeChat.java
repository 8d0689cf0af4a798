package com.evtelio.android.social;

import android.content.Context;
import android.graphics.Bitmap;

import com.evtelio.android.widget.KToast;

/**
 * 微信登录与分享。
 * 微信的开放平台 SDK 和服务在本项目中无法使用：登录和分享都只提示不可用，不做其他事。
 */
public class WeChat {

    /**
     * 分享到：SESSIONS 微信好友，TIMELINE 朋友圈
     */
    public enum Type {
        SESSIONS, TIMELINE
    }

    private static WeChat instance;

    private final Context context;

    public static synchronized WeChat getInstance(Context context) {
        if (instance == null) {
            instance = new WeChat(context.getApplicationContext());
        }
        return instance;
    }

    private WeChat(Context context) {
        this.context = context;
    }

    public void login() {
        KToast.showToastText(context, "暂不支持微信登录", 999);
    }

    public void shareWeb(String url, String title, String description, Type type) {
        shareWeb(null, url, title, description, type);
    }

    public void shareWeb(Bitmap thumb, String url, String title, String description, Type type) {
        KToast.showToastText(context, "暂不支持分享到微信", 999);
    }
}
