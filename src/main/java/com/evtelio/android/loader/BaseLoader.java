/*
 * Loads lists of beans either from the local greenDAO database or from a server API, and reports
 * the result to a LoadCallback through a Handler. start() runs a Task: a GET with no api reads
 * local rows, while any other call invokes ApiLoader up to three times with apiCallback. A parsed
 * 200 reply is passed to saveData and posted as message 0, and a failure posts message 2, which
 * for non-POST loads also falls back to local data. Subclasses hook into afterServerLoaded,
 * afterAllDone, getBuilder, saveData and getApiUrl, and the retry and success fields carry the
 * state between the task and the callbacks.
 */
package com.evtelio.android.loader;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.bean.IBean;
import com.evtelio.android.data.bean.Request;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.net.ApiLoader;
import com.evtelio.android.net.HttpCallback;
import com.evtelio.android.util.JsonProcessor;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.NetworkUtil;
import com.evtelio.android.util.Task;

import de.greenrobot.dao.query.QueryBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loader for async load data, from server (GET or POST) or from local database.
 */
public class BaseLoader {

    /**
     * Counts request attempts within one start; onError only reports a failure once this reaches
     * 3.
     */
    protected int retry = 0;
    /**
     * False while a server request is in progress; isLoading returns its negation and PagingLoader
     * checks it before loading more.
     */
    protected boolean success = true;
    /**
     * The handler drops callbacks when this is null or canceled, so only the latest started task
     * can deliver results.
     */
    protected Task task = null;

    protected String api = null;
    protected Method method = Method.GET;
    protected Conditions conditions = null;

    /**
     * Needs a public no-argument constructor for newInstance and a toDao method, whose declared
     * return type selects the DAO entity.
     */
    protected Class<IBean> beanClass = null;
    protected LoadCallback loadCallback = null;

    /**
     * For GET requests, values must be Strings because getApiQuery casts each one before
     * URL-encoding it.
     */
    protected HashMap<String, Object> apiParams = new HashMap<String, Object>();

    /**
     * loader Constructor
     */
    public BaseLoader(Class clazz) {
        beanClass = clazz;
    }

    /**
     * after service return the data
     */
    protected void afterServerLoaded() {
    }

    /**
     * executed when all is done ( both local & server )
     */
    protected void afterAllDone() {
        // Clearing the task makes the handler ignore any later message until start is called
        // again.
        this.task = null;
    }

    /**
     * get local data
     */
    protected Result getLocalData() {
        Result result = null;
        try {
            // Each row becomes a new bean through fromDao; a row that fails to convert is logged
            // and skipped, and the rest are still returned.
            List<?> entities = getBuilder().build().list();
            Request request = new Request();
            // The request URL is only set when an api is configured.
            if (!TextUtils.isEmpty(api)) {
                request.setUrl(ApiLoader.composeApi(api));
            }
            result = new Result();
            result.setRequest(request);
            ArrayList<IBean> data = new ArrayList<IBean>();
            for (int i = 0; i < entities.size(); i++) {
                try {
                    IBean bean = beanClass.newInstance();
                    bean.fromDao(entities.get(i));
                    data.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or running the query returns null, and callers check for
            // this.
            result = null;
        }
        return result;
    }

    /**
     * getlocal data
     *
     * @param result server result
     */
    protected Result getLocalData(Result result) {
        // Keeps the given server result, including its request and status, but replaces its data
        // with the rows read from the database.
        Result localResult = getLocalData();
        result.setData(localResult.getData());
        return result;
    }

    /**
     * build database query builder from model
     */
    protected QueryBuilder getBuilder() throws Exception {
        // The DAO class is found by reflection from the return type of the bean's toDao method.
        Class<?> daoClass = beanClass.getMethod("toDao").getReturnType();
        QueryBuilder builder = DataAccessor.getBuilder(daoClass);
        if (conditions != null) {
            conditions.buildConditions(builder);
        }
        return builder;
    }

    /**
     * data request failed
     */
    protected void onFailed(final Result result) {
        // Message code 2 marks a failure; the handler turns a null result into one that carries a
        // network error message.
        callbackHandler.sendMessage(callbackHandler
                .obtainMessage(2, result));
    }

    private HttpCallback apiCallback = new HttpCallback() {

        @Override
        public void onError(Exception e) {
            // Errors before the third attempt are ignored so the start loop can try again; on the
            // third, success is set to end loading and a failure is posted with no result.
            if (retry >= 3) {
                success = true;
                if (e != null) {
                    e.printStackTrace();
                }
                BaseLoader.this.onFailed(null);
            }
        }

        @Override
        public void onTimeout() {
            // A timeout is handled as an error with no exception.
            onError(null);
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onComplete(int statusCode, String body) {
            // Setting success stops the retry loop in start.
            success = true;
            // The parser comes from JsonProcessor for this bean class, so data elements
            // deserialise into the loader's bean type.
            Gson gson = JsonProcessor.getJsonParser(beanClass);
            Result result = null;
            try {
                result = gson.fromJson(body, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            afterServerLoaded();
            // Only status 200 counts as success; if saving fails, the server result is still
            // delivered as message 0.
            if (result != null && result.getStatus() == 200) {
                try {
                    saveData(result);
                    callbackHandler.sendMessage(callbackHandler
                            .obtainMessage(0, result));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackHandler.sendMessage(callbackHandler
                            .obtainMessage(0, result));
                }
            } else {
                // A reply that failed to parse (null) or has a non-200 status is reported as a
                // failure.
                BaseLoader.this.onFailed(result);
            }
        }
    };

    /**
     * new Handler() binds to the looper of the thread that constructs the loader, so all
     * LoadCallback calls and the local fallback query run on that thread.
     */
    private Handler callbackHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // A message is ignored when there is no callback or when the task is cleared or
            // canceled, but afterAllDone still runs below.
            if (loadCallback != null && task != null && !task.isCanceled()) {
                Result result = (Result) message.obj;
                // Failures without a result get an error message: no network if NetworkUtil
                // reports none available, otherwise connection failed.
                if (result == null) {
                    result = new Result();
                    String errMsg = "";
                    if (!NetworkUtil.isNetworkAvailable()) {
                        errMsg = Application.getInstance().getString(R.string.no_network);
                    } else {
                        errMsg = Application.getInstance().getString(
                                R.string.network_connect_failed);
                    }
                    result.setError_message(errMsg);
                }
                // 0: server data, 1: local data, 2: failed
                switch (message.what) {
                    case 1:
                        loadCallback.onLocal(result);
                        break;
                    case 0:
                        loadCallback.onServer(result);
                        break;
                    case 2:
                        loadCallback.onFailed(result);
                        // if it's not post method, fallback to
                        // local data ( get , paging )
                        if (method != Method.POST) {
                            // The fallback query runs after onFailed, so the callback sees the
                            // failure first and then any cached rows.
                            Result localResult = getLocalData();
                            if (localResult != null) {
                                loadCallback.onLocal(localResult);
                            }
                        }
                        break;
                }
            }
            // Runs for every message, including ignored ones, and clears task.
            afterAllDone();
        }
    };

    /**
     * Save server data to database
     */
    protected void saveData(Result result) throws Exception {
        // Default persistence saves every bean in the result data through DataAccessor; subclasses
        // can adjust the beans before calling this.
        DataAccessor.saveList(result.getData());
    }

    /**
     * Is data loading from server ( including retries )
     */
    public boolean isLoading() {
        return !success;
    }

    /**
     * build query string from query params
     */
    protected String getApiQuery() {
        // Example: {page:"2", size:"10"} gives "?page=2&size=10" in HashMap order. The last
        // character (the trailing "&", or the lone "?") is dropped, so an empty map gives "". A
        // key whose value fails to encode is skipped.
        String query = "?";
        String[] keys = apiParams.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            try {
                query += keys[i]
                        + "="
                        + URLEncoder.encode((String) apiParams.get(keys[i]),
                        "UTF-8") + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return query.substring(0, query.length() - 1);
    }

    /**
     * Subclasses can override this to change the URL used for requests.
     */
    protected String getApiUrl() {
        return api;
    }

    /**
     * Start load data
     */
    public void start() {
        // Cancelling the previous task first makes the handler drop its pending results.
        stop();
        task = new Task() {
            @Override
            public void run() {
                // The local-only path: a GET with no api reads the database and posts message 1.
                if (TextUtils.isEmpty(api) && !isCanceled()
                        && method == Method.GET) {
                    success = true;
                    callbackHandler.sendMessage(callbackHandler
                            .obtainMessage(1,
                                    getLocalData()));
                } else {
                    success = false;
                    // Each pass increments retry and sends one request. The loop ends when
                    // apiCallback sets success, after three attempts, or when the task is
                    // canceled.
                    while (retry < 3 && !success
                            && !TextUtils.isEmpty(api) && !isCanceled()) {
                        retry++;
                        switch (method) {
                            case POST:
                                ApiLoader.post(getApiUrl(), null, apiParams,
                                        apiCallback);
                                break;
                            case GET:
                                LogUtils.d("ApiLoader", "Url : " + getApiUrl() + getApiQuery());
                                ApiLoader.get(getApiUrl() + getApiQuery(), null,
                                        apiCallback);
                                break;
                        }
                    }
                    // Resets the counter so the next start gets three attempts again.
                    retry = 0;
                }
            }
        };
        task.execute();
    }

    /**
     * Stop load data
     */
    public void stop() {
        // Canceling only marks the task; the handler checks isCanceled before delivering results.
        if (task != null && !task.isCanceled()) {
            task.cancel();
        }
    }

    /**
     * set api url
     */
    public BaseLoader setApi(String api) {
        this.api = api;
        return this;
    }

    public BaseLoader setMethod(Method method) {
        this.method = method;
        return this;
    }

    /**
     * set String params
     */
    public BaseLoader setApiParam(String key, String value) {
        apiParams.put(key, value);
        return this;
    }

    /**
     * set ArrayList<String> params ( POST only )
     */
    public BaseLoader setApiParam(String key, ArrayList<String> value) {
        // List values are accepted only for POST, because the GET query builder casts every value
        // to String.
        if (method == Method.POST) {
            apiParams.put(key, value);
        }
        return this;
    }

    /**
     * set all params
     */
    public BaseLoader setApiParam(HashMap<String, Object> params) {
        // Replaces the whole map, so parameters set earlier, such as PagingLoader's size, are
        // dropped, and the caller's map is used directly.
        apiParams = params;
        return this;
    }

    public Object getApiParam(String key) {
        return apiParams.get(key);
    }

    /**
     * remove one param
     */
    public BaseLoader removeParam(String key) {
        if (apiParams.containsKey(key)) {
            apiParams.remove(key);
        }
        return this;
    }

    public BaseLoader setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        return this;
    }

    public BaseLoader setConditions(Conditions conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * Load enum
     */
    public enum Method {
        GET, POST;
    }

    /**
     * onLocal receives database data, onServer receives server data that was saved, and onFailed
     * may be followed by onLocal with cached rows.
     */
    public interface LoadCallback {

        void onLocal(Result result);

        void onServer(Result result);

        void onFailed(Result result);
    }

    /**
     * Adds where clauses to the query builder used for every local read.
     */
    public interface Conditions {

        void buildConditions(QueryBuilder builder);
    }
}
