package com.evtelio.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtelio.android.R;

/**
 * 左右两态开关, 左为0, 右为1, 点击切换
 */
public class KSwitcher extends View {

    public interface KSwitcherListener {
        void onChanged(int status);
    }

    private KSwitcherListener listener;
    private int status = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public KSwitcher(Context context) {
        super(context);
        init();
    }

    public KSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    right();
                } else {
                    left();
                }
            }
        });
    }

    public void setKSwitcherListener(KSwitcherListener listener) {
        this.listener = listener;
    }

    public void left() {
        setStatus(0);
    }

    public void right() {
        setStatus(1);
    }

    private void setStatus(int status) {
        this.status = status;
        invalidate();
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(status == 1 ? getResources().getColor(R.color.kind_text_color_highlight) : Color.parseColor("#cccccc"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = h / 10f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(status == 1 ? w - radius : radius, radius, radius - inset, paint);
    }
}
