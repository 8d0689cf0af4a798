package com.evtelio.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 可输入文字, 拖动改变大小时文字随之缩放以填满控件
 */
public class AutoScaleTextView extends EditText {

    private Helper helper;

    public AutoScaleTextView(Context context) {
        super(context);
        init();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        helper = new Helper();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                helper.refit();
            }
        });
    }

    public Helper getHelper() {
        return helper;
    }

    public class Helper {
        private boolean enabled = false;
        private int maxLines = 1;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            refit();
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = Math.max(1, maxLines);
            refit();
        }

        // 找到能在当前宽高和行数内放下文字的最大字号
        private void refit() {
            if (!enabled) return;
            int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
            CharSequence text = getText();
            if (width <= 0 || height <= 0 || text.length() == 0) return;
            float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
            float low = min, high = height;
            TextPaint paint = new TextPaint(getPaint());
            while (high - low > 0.5f) {
                float size = (low + high) / 2f;
                paint.setTextSize(size);
                StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                if (layout.getLineCount() <= maxLines && layout.getHeight() <= height) {
                    low = size;
                } else {
                    high = size;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }
}
