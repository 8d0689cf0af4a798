package com.evtelio.android.trigger;

import android.content.Context;

import com.evtelio.android.data.ApiTask;
import com.evtelio.android.data.DataCallback;
import com.evtelio.android.data.GetTask;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * GET 请求：参数拼在查询串里
 */
public class GetterTrigger<T> extends ObstructionTrigger<T> {

    public GetterTrigger(Context context, ObstructionCallback callback, String api,
                         HashMap<String, ?> params, Class<T> cls) {
        super(context, callback, api, params, cls);
    }

    @Override
    protected ApiTask createTask(DataCallback dataCallback) {
        return new GetTask(api + getQuery(), null, dataCallback, cls);
    }

    private String getQuery() {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                try {
                    query.append(query.length() == 0 ? "?" : "&").append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return query.toString();
    }
}
