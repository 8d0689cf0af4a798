/*
 * Single-method callback that is called to request loading more content.
 */
package com.evtelio.android.inter;

public interface EndlessListener {
    /**
     * 不断加载更多的回调监听
     */
    public void onLoadMore();
}
