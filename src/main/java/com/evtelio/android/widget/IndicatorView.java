package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 页码指示点
 */
public class IndicatorView extends LinearLayout {

    private int total = 0;
    private int index = 0;
    private int activeResource = 0;
    private int normalResource = 0;

    public IndicatorView(Context context) {
        super(context);
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setTotal(int total) {
        this.total = total;
        render();
    }

    public void setResource(int activeResource, int normalResource) {
        this.activeResource = activeResource;
        this.normalResource = normalResource;
        render();
    }

    public void setIndex(int index) {
        this.index = index;
        render();
    }

    private void render() {
        removeAllViews();
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < total; i++) {
            android.widget.ImageView dot = new android.widget.ImageView(getContext());
            int resource = i == index ? activeResource : normalResource;
            if (resource != 0) {
                dot.setImageResource(resource);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
    }
}
