/*
 * Adds page-based loading to BaseLoader: each start sends a "page" parameter with a fixed "size"
 * of 10, and local reads use a matching limit and offset. refresh goes back to page 1 and nextPage
 * moves forward; endless views request the next page only when no server load is running.
 */
package com.evtelio.android.loader;

import com.evtelio.android.adapter.EndlessAdapter;
import com.evtelio.android.inter.Endless;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.util.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Loader for loading paging data. this loader good with listview.
 */
public class PagingLoader extends BaseLoader {

    private EndlessListener endlessListener;
    private int page = 1;

    public PagingLoader(Class clazz) {
        super(clazz);
        // The page size of 10 here must match the limit in getBuilder; setApiParam(HashMap) would
        // remove it.
        setApiParam("size", String.valueOf(10));
    }

    /**
     * Load next page
     */
    public void nextPage() {
        // The page is incremented before start, so the request carries the new number.
        page++;
        start();
    }

    /**
     * Refresh first page
     */
    public void refresh() {
        page = 1;
        start();
    }

    /**
     * get builder for paging
     */
    @Override
    protected QueryBuilder getBuilder() throws Exception {
        QueryBuilder builder = super.getBuilder();
        builder.limit(10);
        // Example: page 3 gives offset 20, so rows 21 to 30 are read, matching server page 3 of
        // size 10.
        builder.offset((page - 1) * 10);
        return builder;
    }

    /**
     * start to load
     */
    public void start() {
        // Set on every start, so refreshes and manual setPage calls send the current page.
        setApiParam("page", String.valueOf(page));
        super.start();
    }

    /**
     * set endless listener ( for endlessAdapter )
     */
    public PagingLoader setEndlessListener(EndlessListener listener) {
        endlessListener = listener;
        return this;
    }

    /**
     * set endless Adapter ( from listview )
     */
    public PagingLoader setEndlessAdapter(EndlessAdapter adapter) {
        adapter.setEndlessListener(new EndlessListener() {

            @Override
            public void onLoadMore() {
                LogUtils.d("Max-PagingLoader", "load more .. ");
                // success is false while a server load runs, so load-more triggers during a load
                // are ignored; the outer listener is notified before the next page starts.
                if (success) {
                    if (endlessListener != null) {
                        endlessListener.onLoadMore();
                    }
                    nextPage();
                }
            }
        });
        return this;
    }

    /**
     * set endless view
     */
    public PagingLoader setEndless(Endless endless) {
        // Same guard and order as setEndlessAdapter, for an Endless view.
        endless.setEndlessListener(new EndlessListener() {

            @Override
            public void onLoadMore() {
                LogUtils.d("Max-PagingLoader", "load more .. ");
                if (success) {
                    if (endlessListener != null) {
                        endlessListener.onLoadMore();
                    }
                    nextPage();
                }
            }
        });
        return this;
    }

    public int getPage() {
        return page;
    }

    /**
     * Only stores the page; the next start sends it and uses it for the local offset.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
