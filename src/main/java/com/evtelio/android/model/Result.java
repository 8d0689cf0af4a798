package com.evtelio.android.model;

/**
 * 接口返回结果（JsonProcessor.getJsonParserForAV 的注册类型）
 */
public class Result {
}
