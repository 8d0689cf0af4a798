/*
 * Connects a paging loader to a pull-to-refresh view: pulling from the start calls refresh, and
 * every handled message ends the refresh animation. When isPaging is false, refresh restarts
 * without resetting the page, and local reads have no limit or offset. When isPaging is true, it
 * behaves like PagingLoader.
 */
package com.evtelio.android.loader;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtelio.android.data.DataAccessor;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Loader for loading PullToRefresh data. this loader good with PullToRefresh.
 */
public class PullRefreshLoader extends PagingLoader {

    private boolean isPaging = false;
    private PullToRefreshBase refreshView = null;

    public PullRefreshLoader(Class clazz) {
        super(clazz);
    }

    /**
     * set refresh view
     */
    public PullRefreshLoader setRefreshView(PullToRefreshBase refreshview) {
        refreshView = refreshview;
        if (refreshView != null) {
            updateRefreshListener();
        }
        return this;
    }

    /**
     * update refresh listener
     */
    private void updateRefreshListener() {
        if (refreshView != null) {
            // Only pulling from the start triggers a refresh.
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshBase refreshView) {
                    refresh();
                }
            });
        }
    }

    /**
     * set Paging
     *
     * @param isPaging wether set isPaging
     */
    public PullRefreshLoader setPaging(boolean isPaging) {
        this.isPaging = isPaging;
        // Re-registers the pull listener; this does nothing until a refresh view is set.
        updateRefreshListener();
        return this;
    }

    /**
     * get isPaging state
     *
     * @return the isPaging
     */
    public boolean isPaging() {
        return isPaging;
    }

    /**
     * after all loading completed
     */
    @Override
    protected void afterAllDone() {
        super.afterAllDone();
        if (refreshView != null) {
            // Runs after every handler message, so the refresh indicator stops even when the
            // result was ignored.
            refreshView.onRefreshComplete();
        }
    }

    /**
     * Get builder for pull refresh
     */
    protected QueryBuilder getBuilder() throws Exception {
        QueryBuilder builder = null;
        if (isPaging) {
            builder = super.getBuilder();
        } else {
            // Builds the same query as BaseLoader.getBuilder, skipping PagingLoader's limit and
            // offset so all matching rows are read.
            Class<?> daoClass = beanClass.getMethod("toDao").getReturnType();
            builder = DataAccessor.getBuilder(daoClass);
            if (conditions != null) {
                conditions.buildConditions(builder);
            }
        }
        return builder;
    }

    /**
     * refresh data according to paging setting
     */
    public void refresh() {
        if (isPaging) {
            super.refresh();
        } else {
            // PagingLoader.start still sends the current "page" parameter, unchanged.
            start();
        }
    }
}
