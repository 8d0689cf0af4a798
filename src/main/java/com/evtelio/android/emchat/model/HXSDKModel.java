package com.evtelio.android.emchat.model;

/**
 * 环信聊天的设置模型
 */
public abstract class HXSDKModel {
}
