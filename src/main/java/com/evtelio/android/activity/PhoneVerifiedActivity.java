/*
 * Collects the SMS verification code for a phone number, checks it with AVOSCloud, and then opens
 * the password screen that matches the stored type. onCreate takes region, phone, type and
 * operation from saved state or the intent, sets up the tip texts, and clicks GetVerifyCodeView
 * once so a code is requested at once. The submit button is enabled only while the input has at
 * least four characters. While the screen is resumed, an SMS content observer scans the inbox for
 * bodies containing "KIND", pulls a six-digit number out and hands it to mHandler, which writes it
 * into the input. Back and the bar's left action both ask for confirmation before finishing.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.evtelio.android.R;
import com.evtelio.android.widget.GetVerifyCodeView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 【验证码】
 *
 */
public class PhoneVerifiedActivity extends BaseActivity {

    // 验证码用作的类型
    private static final int TYPE_REGISTER = 101;
    /**
     * Chooses which screen follows a successful check. The value travels as the "type" extra and
     * in saved state.
     */
    private static final int TYPE_FORGET_PASSWORD = 102;

    // data
    private String regionCode;
    private String phone;
    private int type = TYPE_REGISTER;
    /**
     * Chinese label passed to GetVerifyCodeView.setOperation, either "注册" or "找回密码".
     */
    private String operation;

    // widget
    private TextView tvTips;
    private TextView tvPhone;
    private GetVerifyCodeView vGetVerifyCode;
    private EditText edtVerify;
    private Button btnSubmit;
    private ProgressDialog pDialog;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so the inbox is
     * watched only while the screen is in front.
     */
    private SMSContentObserver smsContentObserver;

    /**
     * The extra keys here must match the ones read in onCreate and written in onSaveInstanceState.
     */
    public static final void startForRegister(Context context, String regionCode, String phone) {
        Intent intent = new Intent(context, PhoneVerifiedActivity.class);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("phone", phone);
        intent.putExtra("operation", "注册");
        intent.putExtra("type", TYPE_REGISTER);
        context.startActivity(intent);
    }

    public static final void startForForgetPassword(Context context, String regionCode, String phone) {
        Intent intent = new Intent(context, PhoneVerifiedActivity.class);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("phone", phone);
        intent.putExtra("operation", "找回密码");
        intent.putExtra("type", TYPE_FORGET_PASSWORD);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initKindBar(); // 初始化上方奇葩栏

        setTitle("填写验证码");

        // 数据
        if(savedInstanceState!=null){
            // After recreation the saved bundle wins over the intent, so the values written in
            // onSaveInstanceState are used.
            regionCode = savedInstanceState.getString("region_code");
            phone = savedInstanceState.getString("phone");
            type = savedInstanceState.getInt("type");
            operation = savedInstanceState.getString("operation");
        }else{
            regionCode = getIntent().getStringExtra("region_code");
            phone = getIntent().getStringExtra("phone");
            // A missing "type" extra falls back to the registration flow.
            type = getIntent().getIntExtra("type", TYPE_REGISTER);
            operation = getIntent().getStringExtra("operation");
        }

        // 布局
        setContentView(R.layout.activity_phone_verified);

        // 初始化所有View
        initView();

        // 初始化Dialog
        initDialog();

        // 设置监听器
        btnSubmit.setOnClickListener(mOnClickListener);

        edtVerify.addTextChangedListener(mTextWatcher);

        // 设置显示文字
        SpannableString ss = new SpannableString("验证短信");
        // Only the words "验证短信" are coloured with the highlight colour, and the span covers their
        // whole length.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0,
                ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("我们已发送 ");
        ssb.append(ss);
        ssb.append(" 至这个手机号");
        tvTips.setText(ssb);

        SpannableStringBuilder ssb2 = new SpannableStringBuilder();
        // Region "86" and phone "555" display as "+86 555".
        ssb2.append("+"+regionCode);
        ssb2.append(" "+phone);
        tvPhone.setText(ssb2);

        // 检测操作
        checkValue();

        // 请求验证码
        vGetVerifyCode.setRegion(regionCode);
        // Region, phone and operation must be set before performClick so that the automatic
        // request uses them.
        vGetVerifyCode.setPhone(phone);
        vGetVerifyCode.setOperation(operation);
        // Requests a code as soon as the screen opens, without waiting for the user to tap.
        vGetVerifyCode.performClick(); // 主动点击一次

        KeyboardMonitorLayout.hideKeyboard(this);

        // The handler is mHandler, so onChange is delivered through the main looper and its posted
        // messages reach handleMessage in order.
        smsContentObserver = new SMSContentObserver(this, mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSMSContentObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterSMSContentObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so onCreate reads both sources the same way.
        outState.putString("region_code", regionCode);
        outState.putString("phone", phone);
        outState.putInt("type", type);
        outState.putString("operation", operation);
        super.onSaveInstanceState(outState);
    }

    private void initKindBar() {
        getKindBar().setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the same confirmation as the back key.
                exit(); // 退出
            }
        });
    }

    private void initView() {
        tvTips = (TextView) findViewById(R.id.textView_tips);
        tvPhone = (TextView) findViewById(R.id.textView_phone);
        edtVerify = (EditText) findViewById(R.id.editText_verify_code);
        btnSubmit = (Button) findViewById(R.id.button_submit);
        vGetVerifyCode = (GetVerifyCodeView) findViewById(R.id.get_verify);
    }

    private void initDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("提交中...");
    }

    /**
     * At 3 characters submit is disabled, and at "1234" it is enabled. Runs once in onCreate and
     * again after every edit.
     */
    private void checkValue() {
        if (edtVerify.getText().length() >= 4) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it opens the same dialog as the bar button.
        exit();
    }

    /**
     * Only the "退出" button finishes the screen. "等待" just closes the dialog and keeps the observer
     * and code request in place.
     */
    private void exit() {
        // 告知 信息延迟，直接返回已重新开始
        new AlertDialog.Builder(PhoneVerifiedActivity.this)
                .setMessage("验证码短信可能略有延迟，确定返回并重新开始？")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("等待", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluates the submit button after every change, including text set by mHandler.
            checkValue();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_submit: // 提交
                    // The dialog stays up until the verification callback dismisses it, on success
                    // or failure.
                    pDialog.show();
                    // Sends the trimmed input and the bare phone number; regionCode is not part of
                    // this call.
                    AVOSCloud.verifyCodeInBackground(edtVerify.getText().toString().trim(), phone, new AVMobilePhoneVerifyCallback() {
                        @Override
                        public void done(AVException e) {
                            pDialog.dismiss();

                            if (e == null) {
                                // Finishing before starting the next screen keeps this one off the
                                // back stack.
                                finish();
                                // 跳转
                                if (type == TYPE_REGISTER) { // 注册
                                    // 跳转到【填写密码】界面
                                    PhoneRegisterFillPasswordActivity.start(PhoneVerifiedActivity.this, regionCode, phone);
                                } else if (type == TYPE_FORGET_PASSWORD) { // 忘记密码
                                    // 跳转到【重置密码】界面
                                    ResetPasswordActivity.start(PhoneVerifiedActivity.this, regionCode, phone);
                                }
                            } else { // 失败
                                // The error code is appended so failures of different kinds can be
                                // told apart.
                                KToast.showToastText(PhoneVerifiedActivity.this, "验证码错误 " + e.getCode(), 999);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private class SMSContentObserver extends ContentObserver {

        /**
         * Matches six digits whose first is 1–9 and that are not followed by another digit. "code
         * 482913." yields "482913", and "1234567" yields "234567".
         */
        Pattern pattern = Pattern.compile("[1-9]\\d{5}(?!\\d)");

        private Context context;
        private Handler handler;

        public SMSContentObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Reads the whole inbox oldest first and does not stop at the first match. Each
            // matching body posts a message, so the newest match is written last and stays in the
            // input.
            Uri inBoxUri = Uri.parse("content://sms/inbox");           // 短信收件箱
            Cursor c = context.getContentResolver().query(inBoxUri, null, null, null,
                    "date asc");   // 按日期升序排列
            if (c != null) {
                while (c.moveToNext()) {     // 游标从短信收件箱中查找短信内容
                    String content = c.getString(c.getColumnIndex("body"));
                    // Bodies without "KIND" are skipped, which keeps other six-digit numbers out
                    // of the input.
                    if(content.contains("KIND")) { // 来自我们的短信
                        Matcher matcher = pattern.matcher(content);
                        if(matcher.find()){
                            Message message = Message.obtain();
                            message.what = 1;
                            // The message carries only the matched digits, not the whole body.
                            message.obj = content.subSequence(matcher.start(), matcher.end());
                            handler.sendMessage(message);
                        }
                    }
                }
                // The cursor is closed once the loop has run through every row.
                c.close();
            }
        }
    }

    private void registerSMSContentObserver() {
        Uri smsUri = Uri.parse("content://sms");  // 系统所有短信
        // With notifyForDescendants true, changes under any child URI such as the inbox also
        // trigger onChange.
        getContentResolver().registerContentObserver(smsUri, true, smsContentObserver);
    }

    private void unregisterSMSContentObserver() {
        getContentResolver().unregisterContentObserver(smsContentObserver);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // setText fires mTextWatcher, so a six-digit code enables submit. The code is not
            // submitted automatically.
            edtVerify.setText((CharSequence) msg.obj);
        }
    };

}
