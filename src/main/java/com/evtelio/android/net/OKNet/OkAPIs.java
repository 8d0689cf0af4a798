/*
 * Declares the Retrofit endpoints as asynchronous methods: each returns void and delivers its
 * parsed body to the Callback. GET methods send the map as query parameters, form POSTs send it as
 * URL-encoded fields, and {id} is filled from the path string. ApiEngine looks these up by name
 * and parameter types, so renaming a method or changing its parameters breaks those calls.
 */
package com.evtelio.android.net.OKNet;

import com.evtelio.android.data.bean.Result;
import com.evtelio.android.data.bean.WXToken;
import com.evtelio.android.data.bean.WXUser;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface OkAPIs {
    @GET("/topic/discover_v2")
    public void getDiscoverV2(@QueryMap Map<String,Object> header, Callback<Result> result);

    @GET("/group/discover")
    public void getExplore(@QueryMap Map<String,Object> params, Callback<Result> result);

    @FormUrlEncoded
    @POST("/topic/quit")
    public void quitTopic(@FieldMap Map<String, Object> header, Callback<Result> result);

    @FormUrlEncoded
    @POST("/topic/create")
    public void createTopic(@FieldMap Map<String, Object> header, Callback<Result> result);

    @GET("/im/chatmessages/{id}")
    public void getCacheEMMessage(@Path("id") String id, Callback<Result> result);

    //微信OAuth2获取token
    @GET("/sns/oauth2/access_token")
    public void getAccessToken(@QueryMap Map<String,Object> params,Callback<WXToken> result);

    @GET("/sns/userinfo")
    public void getWeChatUserInfo(@QueryMap Map<String,Object> params, Callback<WXUser> result);
}
