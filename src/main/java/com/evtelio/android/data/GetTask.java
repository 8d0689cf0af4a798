/*
 * Wraps an API task whose local step reads rows through a prepared greenDAO query and whose
 * network step is a GET. loadDB runs query with the task's own builder, callback and bean class.
 * query turns each row into a fresh bean through fromDao and hands the list to invokeCallback.
 */
package com.evtelio.android.data;

import android.text.TextUtils;

import com.evtelio.android.data.bean.IBean;
import com.evtelio.android.data.bean.Request;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.net.ApiLoader;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GetTask extends ApiTask {

    private QueryBuilder builder;

    public GetTask(String api, QueryBuilder builder, DataCallback callback, Class cls) {
        super(api, callback, cls);
        this.builder = builder;
    }

    @Override
    public void loadDB() {
        query(builder, dataCallback, cls);
    }

    @Override
    public void loadApi() {
        ApiLoader.get(api, null, apiCallback);
    }

    public void query(QueryBuilder builder, DataCallback callback, Class<IBean> cls) {
        // With no builder the method returns without calling the callback, so nothing reaches the
        // caller from the local step.
        if (builder == null) {
            return;
        }
        List _data = builder.build().list();
        Request request = new Request();
        // The request URL is set only when api is non-empty; otherwise the Request carries no URL.
        if (!TextUtils.isEmpty(api)) {
            request.setUrl(ApiLoader.composeApi(api));
        }
        Result result = new Result();
        result.setRequest(request);
        ArrayList data = new ArrayList();
        for (int i = 0; i < _data.size(); i++) {
            // A row whose bean cannot be built or filled is logged and skipped, so three rows with
            // one failure give a list of two.
            try {
                IBean bean = cls.newInstance();
                bean.fromDao(_data.get(i));
                data.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.setData(data);
        invokeCallback(result, false, false, callback);
    }
}
