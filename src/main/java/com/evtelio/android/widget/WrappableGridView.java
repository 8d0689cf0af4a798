/*
 * When its height is WRAP_CONTENT, this GridView ignores the parent's height limit and measures
 * with a very large AT_MOST bound, so it takes the height of all its rows.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrappableGridView extends GridView {
    public WrappableGridView(Context context) {
        super(context);
    }

    public WrappableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度为wrap_content时以最大高度测量，使所有项完整显示
        int tmpMS = heightMeasureSpec;
        if (getLayoutParams() != null && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            tmpMS = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        // Width keeps the parent's spec, so columns are measured as usual.
        super.onMeasure(widthMeasureSpec, tmpMS);
    }
}
