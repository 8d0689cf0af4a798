/*
 * Runs one list-loading request against a named Retrofit method and feeds the results into an
 * ArrayAdapter and a pull-to-refresh view. Builder collects the settings, and apply copies them
 * onto the engine. With a ConditionsGenerator, excute first reads matching rows from the local
 * database on a worker thread and hands them to a Handler, then always follows with a network
 * call. Network results go through handleData, which clears the adapter on page 1, otherwise
 * appends or prepends, and can save them to the database. Page number, loading flags and the
 * params map are mutable state shared by refresh, loadMore and the callbacks.
 */
package com.evtelio.android.net.OKNet;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.bean.IBean;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.util.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiEngine {
    private String mApiName;
    private Class mEntity;
    private OkAPIs mOkAPIs;
    private HashMap<String,Object> mParams;
    private String mPathParam;
    private Paging mPaging;
    private ArrayAdapter mAdapter;
    private PullToRefreshBase mPullToRefreshView;
    private ListViewLoadMode mLoadMode;
    private boolean mNeedDB;

    /**
     * Receives the database result. It fills the adapter only while the list is still empty, so
     * cached rows never replace items already shown. It then reports to the external callback and
     * always goes on to the network request, even after a failed query.
     */
    private DataCallback internalQueryDataCallback = new DataCallback() {
        @Override
        public void onSuccess(Result result, boolean hasOnCreateView) {
            if(mPaging!=null && mAdapter!=null && mAdapter.getCount()==0)
            {
                handleData(result,hasOnCreateView);
            }
            if(externalCallback!=null)
            {
                externalCallback.onSuccess(result, hasOnCreateView);
            }
            loadDataFromNetwork();
        }

        @Override
        public void onFailure(RetrofitError error, boolean hasOnCreateView) {
            if (externalCallback != null) {
                externalCallback.onFailure(error, true);
            }
            loadDataFromNetwork();
        }
    };

    /**
     * Ends every network request. Both loading flags and the pull-to-refresh spinner are cleared
     * before data is delivered, so a callback that starts another load is not blocked by
     * isLoading.
     */
    private Callback<Result> internalNetworkDataCallback = new Callback<Result>() {
        @Override
        public void success(Result result, Response response) {
            setLoading(false);
            mLoadingMore = false;
            if (mPullToRefreshView != null) {
                mPullToRefreshView.onRefreshComplete();
            }
            LogUtils.d("Result", "success");
            if(mPaging!=null && mAdapter!=null)
            {
                handleData(result, true);
            }
            if (externalCallback != null) {
                externalCallback.onSuccess(result, true);
            }

        }

        @Override
        public void failure(RetrofitError retrofitError) {
            setLoading(false);
            // A failed loadMore has already advanced the page, so it is stepped back: a failure on
            // page 3 leaves page 2, and the next loadMore asks for page 3 again.
            if (mLoadingMore && mPaging != null) {
                mPaging.setPage(mPaging.getPage() - 1);
            }
            mLoadingMore = false;
            if (mPullToRefreshView != null) {
                mPullToRefreshView.onRefreshComplete();
            }
            LogUtils.d("Result", "failure - url :"+retrofitError.getUrl());
            if (externalCallback != null) {
                externalCallback.onFailure(retrofitError, true);
            }
        }
    };

    /**
     * apply installs this on the pull-to-refresh view. The load mode decides which pull direction
     * reloads from page 1 and which fetches the next page. Both pass false, so a pull during a
     * running load is ignored by the engine but still forwarded to the external listener.
     */
    private PullToRefreshBase.OnRefreshListener2 internalOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            switch (mLoadMode)
            {
                case PullDownToRefresh:
                    refresh(false);
                    break;
                case PullUpToRefresh:
                    loadMore(false);
                    break;
            }
            if(externalOnRefreshListener2!=null)
            {
                externalOnRefreshListener2.onPullDownToRefresh(refreshView);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            switch (mLoadMode)
            {
                case PullDownToRefresh:
                    loadMore(false);
                    break;
                case PullUpToRefresh:
                    refresh(false);
                    break;
            }

            if(externalOnRefreshListener2!=null)
            {
                externalOnRefreshListener2.onPullUpToRefresh(refreshView);
            }
        }
    };

    /**
     * isLoading stops excute from starting overlapping network calls; mLoadingMore marks a request
     * that came from loadMore, so its page can be rolled back on failure.
     */
    private boolean isLoading = false;
    private boolean mLoadingMore = false;
    private DataCallback externalCallback = null;
    private PullToRefreshBase.OnRefreshListener2 externalOnRefreshListener2 = null;
    private ConditionsGenerator mConditions = null;

    /**
     * Optional builder fields overwrite the engine's only when set, while the name, entity, load
     * mode and database flag are always copied. The Retrofit proxy is built here, with the entity
     * class choosing the JSON parser.
     */
    public void apply(Builder builder)
    {
        mApiName = builder.mApiName;
        mEntity = builder.mEntity;
        mOkAPIs = ApiLoader.newAPI(mEntity);
        if(!TextUtils.isEmpty(builder.mPathParam))
        {
            mPathParam = builder.mPathParam;
        }
        if(builder.mParams!=null)
        {
            mParams = builder.mParams;
        }
        if(builder.mPaging!=null)
        {
            mPaging = builder.mPaging;
        }
        if(builder.mAdapter!=null)
        {
            mAdapter = builder.mAdapter;
        }
        mNeedDB = builder.mNeedDB;

        if(builder.mConditions!=null)
        {
            mConditions = builder.mConditions;
        }

        if(builder.externalCallback!=null)
        {
            externalCallback = builder.externalCallback;
        }

        if(builder.externalOnRefreshListener2!=null)
        {
            externalOnRefreshListener2 = builder.externalOnRefreshListener2;
        }

        if(builder.mPullToRefreshView!=null)
        {
            mPullToRefreshView = builder.mPullToRefreshView;
            // The engine's own listener is the one registered on the view; an external listener
            // only gets the events it forwards.
            mPullToRefreshView.setOnRefreshListener(internalOnRefreshListener2);
        }

        mLoadMode = builder.mLoadMode;

    }

    public void excute()
    {
        excute(false);
    }
    /**
     * Does nothing while a network request is running. When conditions are present, the database
     * is read first unless loadDataFromNetwork is true, which refresh and loadMore always pass.
     */
    public void excute(boolean loadDataFromNetwork)
    {
        if(!isLoading())
        {
            if (mConditions != null && !loadDataFromNetwork) {
                loadDataFromDB();
            } else {
                loadDataFromNetwork();
            }
        }
    }

    public void loadDataFromNetwork()
    {
        // Set before the call and cleared only in the Retrofit callbacks.
        setLoading(true);
        try {
            // The API method is looked up by name on the Retrofit proxy
            Class<?> clazz = Class.forName(mOkAPIs.getClass().getName());

            // Page and size go into the same map the caller or Builder supplied, so they stay in
            // it and are overwritten on the next call.
            if(mPaging!=null) {
                mParams.put("page", mPaging.getPage());
                mParams.put("size", mPaging.getSize());
            }
            // The name must match an OkAPIs method taking exactly (Map, Callback), or (String,
            // Map, Callback) when a path parameter is set; otherwise getMethod throws and the
            // error is only printed.
            if(TextUtils.isEmpty(mPathParam)) {
                Method method = clazz.getMethod(mApiName, Map.class, Callback.class);
                method.invoke(mOkAPIs, mParams, internalNetworkDataCallback);
            }
            else
            {
                Method method = clazz.getMethod(mApiName, String.class, Map.class, Callback.class);
                method.invoke(mOkAPIs, mPathParam, mParams, internalNetworkDataCallback);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void loadDataFromDB()
    {
        // Runs the query off the calling thread and hands the result back through internalHandler,
        // whose thread runs the callbacks.
        new Thread()
        {
            @Override
            public void run() {
                super.run();
                QueryResult queryResult = new QueryResult();
                try
                {
                    QueryBuilder queryBuilder = DataAccessor.getBuilder(mEntity);
                    mConditions.buildConditions(queryBuilder);
                    if(queryBuilder!=null)
                    {
                        List<IBean> list = queryBuilder.build().list();
                        Result result = new Result();
                        ArrayList<IBean> iBeans = new ArrayList<IBean>();
                        // Each row is cast to IBean on its own; a row that fails the cast is
                        // skipped and the rest are kept.
                        for(int i=0;i<list.size();i++)
                        {
                            try
                            {
                                iBeans.add((IBean)list.get(i));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        result.setData(iBeans);
                        queryResult.setMsg("成功");
                        queryResult.setSuccess(true);
                        queryResult.setResult(result);

                    }
                    else
                    {
                        queryResult.setMsg("失败");
                        queryResult.setSuccess(false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    queryResult.setMsg("失败");
                    queryResult.setSuccess(false);
                }
                finally {
                    // Posting in finally makes the handler run after success and after any
                    // exception, so the network load that follows is never skipped.
                    Message msg = internalHandler.obtainMessage(0,queryResult);
                    internalHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Created without a Looper argument, so it uses the Looper of the thread that constructs the
     * engine; callbacks and adapter changes run there.
     */
    private Handler internalHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            QueryResult result = (QueryResult)msg.obj;
            if(result.isSuccess())
            {
                internalQueryDataCallback.onSuccess(result.getResult(),true);
            }
            else
            {
                // A database failure has no RetrofitError, so null is passed.
                internalQueryDataCallback.onFailure(null,true);
            }
        }
    };

    public void saveDataToDB(List<IBean> iBeans)
    {
        DataAccessor.save(iBeans);
    }

    /**
     * Needs mPaging and mAdapter, which both callers check. On page 1 the adapter is cleared so a
     * refresh replaces the list; later pages add to it. Null or empty data adds nothing, and data
     * is saved only when it is non-empty, mNeedDB is on and isNetworkLoaded is true.
     */
    public void handleData(Result result,boolean isNetworkLoaded)
    {
        if(mPaging.getPage()== Paging.API_PARAM_DEFAULT_PAGE)
        {
            mAdapter.clear();
        }
        List<IBean> iBeans = result.getData();
        if(iBeans!=null && iBeans.size()>0) {
            addData(iBeans);
            if(mNeedDB && isNetworkLoaded)
            {
                saveDataToDB(iBeans);
            }
        }
    }

    /**
     * PullDownToRefresh appends at the end. The other mode inserts each item at its own index,
     * putting the batch on top in its own order: adapter [x, y] with beans [a, b] becomes [a, b,
     * x, y].
     */
    public void addData(List<IBean> iBeans)
    {
        for(int i = 0;i<iBeans.size();i++) {
            if(mLoadMode.equals(ListViewLoadMode.PullDownToRefresh)) {
                mAdapter.add(iBeans.get(i));
            }
            else
            {
                mAdapter.insert(iBeans.get(i),i);
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void refresh(String key,Object value)
    {
        mParams.put(key,value);
        refresh();
    }

    /**
     * Replaces the whole params map, so values added earlier with putParam are dropped.
     */
    public void refresh(HashMap<String,Object> params)
    {
        mParams = params;
        refresh();
    }

    public void refresh()
    {
        refresh(true);
    }


    /**
     * Returns false only when a load is running and doItRightNow is false. Otherwise it creates
     * default paging if there is none, resets to page 1, clears the load-more mark and goes
     * straight to the network, skipping the database.
     */
    public boolean refresh(boolean doItRightNow) {
        boolean result = true;
        if (isLoading() && !doItRightNow) {
            result = false;
        } else {
            if (mPullToRefreshView != null) {
                mPullToRefreshView.setRefreshing();
            }
            if (mPaging == null) {
                mPaging = Paging.getInstance();
            }
            mPaging.setPage(Paging.API_PARAM_DEFAULT_PAGE);
            mLoadingMore = false;
            excute(true);
        }
        return result;
    }

    /**
     * Advances the page before requesting it, and mLoadingMore lets the failure callback undo the
     * step. mPaging must already be set.
     */
    public boolean loadMore(boolean doItRightNow) {
        boolean result = true;
        if (isLoading() && !doItRightNow) {
            result = false;
        } else {
            mPaging.setPage(mPaging.getPage() + 1);
            mLoadingMore = true;
            excute(true);
        }
        return result;
    }

    /**
     * Carries the database outcome from the worker thread to internalHandler inside the Message.
     */
    private class QueryResult implements Serializable
    {
        private Result result;
        private boolean success = false;
        private String msg;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Load mode defaults to PullDownToRefresh, and params start as an empty map, so putParam works
     * without setParams.
     */
    public static class Builder{
        private String mApiName;
        private Class mEntity;
        private HashMap<String,Object> mParams = new HashMap<String, Object>();
        private String mPathParam;
        private Paging mPaging;
        private ArrayAdapter mAdapter;
        private PullToRefreshBase mPullToRefreshView;
        private ListViewLoadMode mLoadMode;
        private ConditionsGenerator mConditions = null;
        private DataCallback externalCallback = null;
        private PullToRefreshBase.OnRefreshListener2 externalOnRefreshListener2 = null;
        private boolean mNeedDB = false;

        public Builder(String apiName,Class entity) {
            mLoadMode = ListViewLoadMode.PullDownToRefresh;
            this.mApiName = apiName;
            this.mEntity = entity;
        }

        public Builder setPathParam(String pathParam) {
            mPathParam = pathParam;
            return this;
        }

        public Builder setParams(HashMap<String, Object> params) {
            mParams = params;
            return this;
        }

        public Builder putParam(String key, Object value) {
            mParams.put(key,value);
            return this;
        }

        public Builder setConditionsGenerator(ConditionsGenerator conditions) {
            mConditions = conditions;
            return this;
        }

        public Builder setExternalCallback(DataCallback externalCallback) {
            this.externalCallback = externalCallback;
            return this;
        }

        public Builder setExternalOnRefreshListener2(PullToRefreshBase.OnRefreshListener2 externalOnRefreshListener2) {
            this.externalOnRefreshListener2 = externalOnRefreshListener2;
            return this;
        }

        public Builder setNeedDB(boolean needDB) {
            mNeedDB = needDB;
            return this;
        }

        /**
         * Only true installs default paging (page 1, size 10); false leaves any existing paging
         * unchanged.
         */
        public Builder setPaging(Boolean paging) {
            if (paging) {
                setPaging(Paging.getInstance());
            }
            return this;
        }

        public Builder setPaging(Paging paging) {
            mPaging = paging;
            return this;
        }

        public Builder setAdapter(ArrayAdapter adapter) {
            mAdapter = adapter;
            return this;
        }


        public Builder setPullToRefreshView(PullToRefreshBase pullToRefreshView,ListViewLoadMode listViewLoadMode) {
            return setPullToRefreshView(pullToRefreshView).setListViewLoadMode(listViewLoadMode);
        }

        public Builder setPullToRefreshView(PullToRefreshBase pullToRefreshView) {
            mPullToRefreshView = pullToRefreshView;
            return this;
        }

        public Builder setListViewLoadMode(ListViewLoadMode listViewLoadMode) {
            mLoadMode = listViewLoadMode;
            return this;
        }

        /**
         * Creates paging when there is none and fills the other value with its default:
         * setSize(20) on its own gives page 1, size 20.
         */
        public Builder setPage(int page) {
            if (mPaging == null) {
                mPaging = new Paging(page, Paging.API_PARAM_DEFAULT_SIZE);
            } else {
                mPaging.setPage(page);
            }
            return this;
        }

        public Builder setSize(int size) {
            if (mPaging == null) {
                mPaging = new Paging(Paging.API_PARAM_DEFAULT_PAGE, size);
            } else {
                mPaging.setSize(size);
            }
            return this;
        }

        public ApiEngine setup()
        {
            ApiEngine apiEngine = new ApiEngine();
            apiEngine.apply(this);
            return apiEngine;
        }

        /**
         * Builds the engine and starts its first load; setup only builds it.
         */
        public ApiEngine excute()
        {
            ApiEngine apiEngine = setup();
            apiEngine.excute();
            return apiEngine;
        }
    }

    /**
     * Page 1 counts as the first page, and handleData clears the adapter when the current page
     * equals it. The no-argument constructor leaves page and size at 0.
     */
    public static class Paging{
        public static final int API_PARAM_DEFAULT_PAGE = 1;
        public static final int API_PARAM_DEFAULT_SIZE = 10;
        private int page;
        private int size;

        public static Paging getInstance()
        {
            return new Paging(API_PARAM_DEFAULT_PAGE,API_PARAM_DEFAULT_SIZE);
        }

        public Paging(){}

        public Paging(int page, int size) {
            this.page = page;
            this.size = size;
        }


        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    public enum ListViewLoadMode
    {
        PullUpToRefresh,PullDownToRefresh
    }

    /**
     * Adds filters to the greenDAO query builder for the entity; setting one makes excute read the
     * database before the network.
     */
    public interface ConditionsGenerator{
        public void buildConditions(QueryBuilder builder);
    }
}
