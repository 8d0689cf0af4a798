/*
 * Requests a password reset by posting the account to /user/forget_password through BaseLoader.
 * The account field is prefilled from the launch extra, or from saved state after recreation, and
 * onSaveInstanceState stores the current text under the same key so edits survive. A progress
 * dialog covers the request and is dismissed in both the failure and server callbacks.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtelio.android.R;
import com.evtelio.android.data.bean.IBean;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.loader.BaseLoader;
import com.evtelio.android.widget.KToast;
import com.umeng.analytics.MobclickAgent;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText edtAccount;
    private Button btnSend;

    private ProgressDialog mDialog;

    /**
     * The account extra is only a prefill and stays editable.
     */
    public static void start(Activity activity, String account) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        intent.putExtra("Extra.ACCOUNT", account);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        mDialog = new ProgressDialog(this);
        mDialog.setTitle(R.string.sending);
        String account;
        // Saved state wins over the intent, so text edited before recreation is kept.
        if (savedInstanceState != null) {
            account = savedInstanceState.getString("Extra.ACCOUNT");
        } else {
            account = getIntent().getStringExtra("Extra.ACCOUNT");
        }
        edtAccount.setText(account);
        btnSend.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end plus session calls are paired between onResume and onPause for
        // analytics.
        MobclickAgent.onPageStart(ForgetPasswordActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ForgetPasswordActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("Extra.ACCOUNT", edtAccount.getText().toString());
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        btnSend = (Button) findViewById(R.id.button_send);
        edtAccount = (EditText) findViewById(R.id.editText_account);
    }

    /**
     * Dispatches by view id; only the send button is handled.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_send:
                    send();
                    break;
            }
        }
    };

    /**
     * Sends the trimmed field text as the account parameter, with no check beforehand, so an empty
     * field is still posted. onLocal does nothing; onFailed toasts the server's error message and
     * onServer a fixed success string, and each dismisses the dialog.
     */
    private void send() {
        mDialog.show();
        new BaseLoader(IBean.class)
                .setMethod(BaseLoader.Method.POST)
                .setApi("/user/forget_password")
                .setApiParam("account", edtAccount.getText().toString().trim())
                .setLoadCallback(new BaseLoader.LoadCallback() {
                    @Override
                    public void onLocal(Result result) {

                    }

                    @Override
                    public void onFailed(Result result) {
                        KToast.makeToastText(ForgetPasswordActivity.this,
                                result.getError_message(), 999)
                                .show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onServer(Result result) {
                        KToast.makeToastText(ForgetPasswordActivity.this,
                                getString(R.string.forget_email_sended)).show();
                        mDialog.dismiss();
                    }
                }).start();
    }
}
