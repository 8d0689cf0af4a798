/*
 * Posts the task's parameter map to its API through ApiLoader, reporting to the callback held by
 * ApiTask.
 */
package com.evtelio.android.data;

import com.evtelio.android.net.ApiLoader;

import java.util.HashMap;

public class PostTask extends ApiTask {

    private HashMap<String, ?> params;

    public PostTask(String api,  HashMap<String, ?> params, DataCallback callback, Class cls) {
        super(api, callback, cls);
        this.params = params;
    }

    @Override
    public void loadApi() {
        ApiLoader.post(api, null, params, apiCallback);
    }
}
