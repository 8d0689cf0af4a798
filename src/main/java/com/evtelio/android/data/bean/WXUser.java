package com.evtelio.android.data.bean;

/**
 * 微信 userinfo 接口的返回
 */
public class WXUser {
}
