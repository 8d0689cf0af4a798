/*
 * Runs an API request on a Task, making up to three attempts after a loadDB hook that is empty
 * here. Subclasses implement loadApi to send the request and report through apiCallback, which
 * parses the response with a Gson built for cls into a Result. invokeCallback fills in an error
 * message and request URL when needed, then posts the result to apiHandler. apiHandler calls the
 * DataCallback's onDataLoaded or onDataFailed on the looper of the thread that created the task.
 */
package com.evtelio.android.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.data.bean.Request;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.net.ApiLoader;
import com.evtelio.android.net.HttpCallback;
import com.evtelio.android.util.JsonProcessor;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.NetworkUtil;
import com.evtelio.android.util.Task;

import java.util.HashMap;

public abstract class ApiTask extends Task {
    protected DataCallback dataCallback;

    protected String api;
    protected Class cls;
    /**
     * Attempts made so far; errors reach the caller only once this reaches 3.
     */
    protected int retry = 0;
    /**
     * Set once a response parses as JSON, even with a non-200 status, which ends the retry loop.
     */
    protected boolean success = false;

    public ApiTask(String api, DataCallback callback, Class cls) {
        this.cls = cls;
        this.api = api;
        this.dataCallback = callback;
    }

    abstract void loadApi();

    @Override
    public void run() {
        loadDB();
        // success is checked after each loadApi returns, and an empty api skips the network
        // entirely, leaving only loadDB.
        while (retry < 3 && !success && !TextUtils.isEmpty(api)) {
            retry++;
            loadApi();
        }
    }

    /**
     * Network callback.
     */
    protected HttpCallback apiCallback = new HttpCallback() {
        @Override
        public void onTimeout() {
            LogUtils.d("Api","onTimeout");
        }

        @Override
        public void onProgress(float percent) {
        }

        @Override
        public void onError(Exception exception) {
            // Earlier failures stay silent so the run loop can try again; only the third reaches
            // the caller, as an error result with a generated message.
            if (retry >= 3) {
                exception.printStackTrace();
                invokeCallback(null, true, true, dataCallback);
            }
        }

        @Override
        public void onComplete(int responseSize, String responseData) {
            Gson jsonParser = JsonProcessor.getJsonParser(cls);
            Result result;
            try {
                result = jsonParser.fromJson(responseData, Result.class);
            } catch (JsonParseException e) {
                if (retry >= 3) {
                    e.printStackTrace();
                    invokeCallback(null, true, true, dataCallback);
                }
                return;
            }
            success = true;
            // A parsed body with status 200 counts as success; any other status, or a null result
            // from empty input, goes to onDataFailed.
            if (result != null && result.getStatus() == 200) {
                invokeCallback(result, true, false, dataCallback);
            } else {
                invokeCallback(result, true, true, dataCallback);
            }
        }
    };

    protected Handler apiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> params = (HashMap<String, Object>)msg.obj;
            // Callback
            DataCallback callback = (DataCallback)params.get("callback");
            // Load result
            Result result = (Result)params.get("result");
            // what is 0 for success and 1 for error, as set in invokeCallback.
            if (msg.what == 0) {
                boolean network = (Boolean)params.get("fromNetwork");
                // Invoke callback
                callback.onDataLoaded(result, network);
            } else {
                // Invoke callback
                callback.onDataFailed(result);
            }
        }
    };

    /**
     * When isError is set and there is no result, one is built with the connection-failed message,
     * replaced by the no-network message when NetworkUtil reports no network.
     */
    public void invokeCallback(Result result, boolean isFromNetwork, boolean isError,
                               DataCallback callback) {
        // Build an error result when none was returned
        if (isError && result == null) {
            result = new Result();
            String error;
            // Set error message
            error = Application.getInstance().getString(R.string.network_connect_failed);
            boolean isAvailable = NetworkUtil.isNetworkAvailable();
            if (!isAvailable) {
                error = Application.getInstance().getString(R.string.no_network);
            }
            result.setError_message(error);
        }

        // Attach the request url
        if (result.getRequest() == null) {
            Request request = new Request();
            request.setUrl(ApiLoader.composeApi(api));
            result.setRequest(request);
        }

        HashMap<String, Object> param = new HashMap<String, Object>();

        param.put("result", result);
        param.put("fromNetwork", isFromNetwork);
        param.put("callback", callback);

        apiHandler.sendMessage(apiHandler.obtainMessage(isError ? 1 : 0, param));
    }

    /**
     * Runs before the network attempts in run(); empty here.
     */
    public void loadDB() {

    }

}
