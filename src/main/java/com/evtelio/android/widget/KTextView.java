package com.evtelio.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evtelio.android.AppConfig;

import java.util.Map;

/**
 * 显示表情的TextView; 长按之后抬起手指不再触发链接点击
 */
public class KTextView extends TextView {

    private boolean hasLongClick = false;

    public KTextView(Context context) {
        super(context);
    }

    public KTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasLongClick(boolean hasLongClick) {
        this.hasLongClick = hasLongClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (hasLongClick && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // 长按已处理, 忽略这次抬起
            hasLongClick = false;
            setPressed(false);
            cancelLongPress();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        SpannableStringBuilder phizText = handlePhiz(text);
        if (phizText != null) {
            super.setText(phizText, type == BufferType.EDITABLE ? type : BufferType.SPANNABLE);
        } else {
            super.setText(text, type);
        }
    }

    // 把文字中的表情符号替换为图片, 没有表情时返回null
    private SpannableStringBuilder handlePhiz(CharSequence text) {
        if (text == null || text.length() == 0 || AppConfig.yellow_zh == null) return null;
        String str = text.toString();
        SpannableStringBuilder ssb = null;
        int size = (int) (getTextSize() * 1.3f);
        for (Map.Entry<String, Integer> phiz : AppConfig.yellow_zh.entrySet()) {
            String key = phiz.getKey();
            int start = str.indexOf(key);
            while (start >= 0) {
                if (ssb == null) ssb = new SpannableStringBuilder(text);
                Drawable drawable = getResources().getDrawable(phiz.getValue());
                drawable.setBounds(0, 0, size, size);
                ssb.setSpan(new ImageSpan(drawable), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = str.indexOf(key, start + key.length());
            }
        }
        return ssb;
    }
}
