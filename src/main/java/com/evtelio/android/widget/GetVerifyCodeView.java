package com.evtelio.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.RequestMobileCodeCallback;

/**
 * 获取短信验证码, 发送后倒计时60秒才能再次获取
 */
public class GetVerifyCodeView extends TextView implements View.OnClickListener {

    private static final long COUNT_DOWN = 60 * 1000;

    private String region = "86";
    private String phone;
    private String operation;
    private CountDownTimer timer;

    public GetVerifyCodeView(Context context) {
        super(context);
        init();
    }

    public GetVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(this);
        if (getText().length() == 0) {
            setText("获取验证码");
        }
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View v) {
        setEnabled(false);
        setText("发送中...");
        // 验证时 (PhoneVerifiedActivity) 用的是不带区号的号码, 请求时也用它
        AVOSCloud.requestSMSCodeInBackground(phone, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    KToast.showToastText(getContext(), "验证码已发送");
                    startCountDown();
                } else {
                    KToast.showToastText(getContext(), e.getMessage(), 999);
                    setText("重新获取");
                    setEnabled(true);
                }
            }
        });
    }

    private void startCountDown() {
        timer = new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setText("重新获取");
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
