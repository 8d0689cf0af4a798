package com.evtelio.android.emchat.controller;

import android.content.Context;

import com.evtelio.android.emchat.model.HXSDKModel;

/**
 * 环信（EaseMob）聊天的初始化骨架：子类提供设置模型并挂接监听和连接状态回调。
 */
public abstract class HXSDKHelper {

    protected Context appContext;

    protected HXSDKModel hxModel;

    private boolean inited = false;

    /**
     * 初始化，只执行一次
     */
    public synchronized boolean onInit(Context context) {
        if (inited) {
            return true;
        }
        appContext = context.getApplicationContext();
        hxModel = createModel();
        initHXOptions();
        initListener();
        inited = true;
        return true;
    }

    protected abstract HXSDKModel createModel();

    /**
     * 聊天选项
     */
    protected void initHXOptions() {
    }

    /**
     * 注册监听
     */
    protected void initListener() {
    }

    /**
     * 账号在别处登录
     */
    protected void onConnectionConflict() {
    }

    protected void onConnectionConnected() {
    }

    protected void onConnectionDisconnected(int error) {
    }
}
