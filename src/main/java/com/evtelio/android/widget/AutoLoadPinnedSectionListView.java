package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.hb.views.PinnedSectionListView;

import com.evtelio.android.inter.Endless;
import com.evtelio.android.inter.EndlessListener;

/**
 * 滑到底部时自动加载更多的分组列表
 */
public class AutoLoadPinnedSectionListView extends PinnedSectionListView implements Endless {

    private EndlessListener listener;
    // 上次触发加载时的条目数
    private int loadedCount = -1;
    // 上次触发后用户是否又拖动过
    private boolean dragged = false;

    public AutoLoadPinnedSectionListView(Context context) {
        super(context);
    }

    public AutoLoadPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEndlessListener(EndlessListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            dragged = true;
        }
        return super.onTouchEvent(ev);
    }

    // 列表布局或滚动后都会回调这里
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = getCount();
        if (listener != null && count > 0 && getLastVisiblePosition() >= count - 1
                && (count != loadedCount || dragged)) {
            loadedCount = count;
            dragged = false;
            listener.onLoadMore();
        }
    }
}
