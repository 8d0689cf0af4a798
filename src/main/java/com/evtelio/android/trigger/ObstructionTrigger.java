package com.evtelio.android.trigger;

import android.content.Context;

import com.evtelio.android.data.ApiTask;
import com.evtelio.android.data.DataCallback;
import com.evtelio.android.data.PostTask;
import com.evtelio.android.data.bean.Result;

import java.util.HashMap;

/**
 * 旧版 REST 接口的 POST 请求（经 ApiLoader，结果按 bean 类解析成 Result），结果在主线程回调。
 */
public class ObstructionTrigger<T> {

    public interface ObstructionCallback {
        void onSucceed(Result result);

        void onFailed(Result result);
    }

    protected Context context;
    protected ObstructionCallback callback;
    protected String api;
    protected HashMap<String, ?> params;
    protected Class<T> cls;

    /**
     * @param context  调用方（可为 null）
     * @param callback 结果回调（可为 null）
     * @param api      接口路径，如 /user/update
     * @param params   请求参数（可为 null）
     * @param cls      data 中 bean 的类型
     */
    public ObstructionTrigger(Context context, ObstructionCallback callback, String api,
                              HashMap<String, ?> params, Class<T> cls) {
        this.context = context;
        this.callback = callback;
        this.api = api;
        this.params = params;
        this.cls = cls;
    }

    public void setParams(HashMap<String, ?> params) {
        this.params = params;
    }

    /**
     * 发出请求
     *
     * @param sync true 在当前线程执行请求，false 在后台执行
     */
    public void processData(boolean sync) {
        ApiTask task = createTask(dataCallback);
        if (sync) {
            task.run();
        } else {
            task.execute();
        }
    }

    protected ApiTask createTask(DataCallback dataCallback) {
        return new PostTask(api, params, dataCallback, cls);
    }

    private final DataCallback dataCallback = new DataCallback() {
        @Override
        public void onDataLoaded(Result result, boolean isFromNetwork) {
            if (callback != null) {
                callback.onSucceed(result);
            }
        }

        @Override
        public void onDataFailed(Result result) {
            if (callback != null) {
                callback.onFailed(result);
            }
        }
    };
}
