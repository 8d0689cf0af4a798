package com.evtelio.android.inter;

/**
 * Implemented by components that accept a callback for loading more data.
 */
public interface Endless {
    /**
     * 设置加载更多回调监听
     * @param listener 回调监听
     */
    public void setEndlessListener(EndlessListener listener);
    
}
