package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 可监听软键盘被返回键关闭的EditText
 */
public class KEditText extends EditText {

    public interface OnIMECloseListener {
        void onIMEClose();
    }

    private OnIMECloseListener onIMECloseListener;

    public KEditText(Context context) {
        super(context);
    }

    public KEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIMECloseListener(OnIMECloseListener listener) {
        this.onIMECloseListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onIMECloseListener != null) {
            onIMECloseListener.onIMEClose();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
