package com.evtelio.android.data.bean;

/**
 * 微信 OAuth access_token 接口的返回
 */
public class WXToken {
}
