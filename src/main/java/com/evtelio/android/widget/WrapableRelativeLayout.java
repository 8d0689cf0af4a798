/*
 * For each dimension whose layout param is WRAP_CONTENT, this RelativeLayout ignores the parent's
 * size and measures with a huge AT_MOST bound, so the content's full size is reported.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WrapableRelativeLayout extends RelativeLayout {
    public WrapableRelativeLayout(Context context) {
        super(context);
    }

    public WrapableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content时以最大尺寸测量，使内容完整展开
        int tmpMS = heightMeasureSpec;
        if (getLayoutParams() != null && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 is 536870911. This fits the 30-bit size field of a
            // MeasureSpec, whose top two bits hold the mode.
            tmpMS = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }

        int tmpMS2 = widthMeasureSpec;
        if (getLayoutParams() != null && getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            tmpMS2 = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }

        super.onMeasure(tmpMS2, tmpMS);
    }
}
