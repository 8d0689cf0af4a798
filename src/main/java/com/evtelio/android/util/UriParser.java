package com.evtelio.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.activity.TopicDetailActivity;
import com.evtelio.android.activity.WebViewActivity;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;

import java.util.HashMap;

/**
 * 打开链接指向的页面：
 * kind://user/{objectId} 个人主页，kind://topic/{objectId}（或 group）话题，
 * kind://post/{objectId} 帖子，http(s) 链接用网页打开。
 */
public class UriParser {

    public static void parse(Context context, String uri) {
        parse(context, Uri.parse(uri));
    }

    public static void parse(final Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebViewActivity.start(context, uri.toString());
            return;
        }
        String host = uri.getHost();
        final String objectId = uri.getLastPathSegment();
        if (host == null || objectId == null) {
            return;
        }
        if ("user".equalsIgnoreCase(host)) {
            KUser user = new KUser();
            user.setObjectId(objectId);
            PersonalActivity.start(context, user);
        } else if ("topic".equalsIgnoreCase(host) || "group".equalsIgnoreCase(host)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("topicId", objectId);
            KApi.callApi("topicDetail", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null && o instanceof HashMap) {
                        KTopic topic = new KTopic();
                        AVUtils.copyPropertiesFromMapToAVObject((HashMap<String, Object>) o, topic);
                        TopicDetailActivity.start(context, topic);
                    }
                }
            });
        } else if ("post".equalsIgnoreCase(host)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Task() {
                @Override
                public void run() {
                    try {
                        final KPost post = AVQuery.getQuery(KPost.class).get(objectId);
                        if (post != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PostDetailActivity.start(context, post);
                                }
                            });
                        }
                    } catch (AVException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }
}
