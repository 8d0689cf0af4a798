/*
 * Handles password login by phone number or email. The account field is prefilled from an intent
 * extra, from saved state or from the last successful account. The login button is enabled only
 * once both fields hold at least six trimmed characters. A click hashes the password and sends it
 * to AVUser's phone or email login, and KLoginCallback then dismisses the progress dialog and
 * either opens IndexActivity, shows the frozen-account dialog or toasts an error. The Weibo,
 * WeChat and forgot-password actions hand off to other classes, and the region code and name are
 * carried through saved state.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.social.SinaWeibo;
import com.evtelio.android.social.WeChat;
import com.evtelio.android.util.CheckUtils;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KToast;

public class PhoneLoginActivity extends BaseActivity {
    @Bind(R.id.editText_account)
    EditText edtAccount;
    @Bind(R.id.editText_password)
    EditText edtPassword;
    @Bind(R.id.button_login)
    Button btnLogin;

    /**
     * Created by initDialog during onCreate, before any click can call login and show it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * 区域码
     */
    private String regionCode = "86";

    /**
     * These are the default region values, replaced by saved state on recreation or by an OK
     * result from the region chooser.
     */
    private String regionName = "中国";

    /**
     * The account to prefill. It comes from the "phone" extra on a fresh start, or from saved
     * state, where it holds the account text as it was when saved.
     */
    private String phone;

    /**
     * One watcher is shared by both fields, so an edit in either field re-runs checkValue after
     * the text has changed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkValue();
        }
    };

    public static void start(Context context) {
        // Passes a null phone, so initView falls back to the last remembered account.
        start(context, null);
    }

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Starts without a phone extra. setFlags replaces the intent's flags with the caller's value
     * rather than adding to them.
     */
    public static void start(Context context, int intengFlag) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.setFlags(intengFlag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
        // On recreation, the saved account takes precedence over the intent extra, which is read
        // only on a fresh start.
        if (savedInstanceState != null) {
            regionCode = savedInstanceState.getString("region_code");
            regionName = savedInstanceState.getString("region_name");
            phone = savedInstanceState.getString("phone");
        } else {
            phone = getIntent().getStringExtra("phone");
        }
        // initView writes into edtAccount, so it must come after ButterKnife.bind.
        initView();
        initDialog();

        setRegionCode(regionCode, regionName);
        // The watchers are added after initView has set the text, so the prefill does not trigger
        // them. The explicit checkValue call below sets the initial button state instead.
        edtAccount.addTextChangedListener(mTextWatcher);
        edtPassword.addTextChangedListener(mTextWatcher);
        checkValue();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("region_code", regionCode);
        outState.putString("region_name", regionName);
        // The account text is saved under "phone", so after recreation it returns through initView
        // the same way an intent phone does.
        outState.putString("phone", edtAccount.getText().toString().trim());
        outState.putString("password", edtPassword.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // A non-empty phone from the intent or saved state wins. Otherwise the account stored by
        // AppKeeper after the last successful login is used if there is one, and if not the field
        // is left empty.
        if (!TextUtils.isEmpty(phone)) {
            edtAccount.setText(phone);
        } else {
            String number = AppKeeper.getLoginLastAccount();
            if (!TextUtils.isEmpty(number)) {
                edtAccount.setText(number);
            }
        }
    }

    private void initDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loging));
    }

    private void checkValue() {
        // Both trimmed lengths must reach 6. For example, account "abcdef" with password "12345"
        // leaves the button disabled, and typing one more password character enables it.
        if (edtAccount.getText().toString().trim().length() >= 6
                && edtPassword.getText().toString().trim().length() >= 6)
            btnLogin.setEnabled(true);
        else
            btnLogin.setEnabled(false);
    }

    private boolean isEmail() {
        return CheckUtils.checkEmail(edtAccount.getText().toString().trim());
    }

    private boolean isPhone() {
        return CheckUtils.checkPhone(edtAccount.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. An OK result with a request code other than
        // 10009 is passed to SinaWeibo.
        if (resultCode == RESULT_OK) {
            // 10009: region chooser result
            if (requestCode == 10009) {
                setRegionCode(data.getStringExtra("region_code"), data.getStringExtra("region_name"));
            } else {
                SinaWeibo.getInstance(this).onResult(requestCode, resultCode, data);
            }
        }
    }

    private void setRegionCode(String regionCode, String regionName) {
        this.regionCode = regionCode;
        this.regionName = regionName;
    }

    @OnClick(R.id.button_login)
    void login() {
        // Focus moves to the password field first, and the keyboard is then hidden using the
        // focused view's window token.
        edtPassword.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        mProgressDialog.show();
        // The trimmed password is SHA-1 hashed, the MD5 of that result is taken, and "$0$" is
        // prepended. PhoneRegisterFillPasswordActivity builds the password the same way.
        String pwd = "$0$" + Util.md5(Util.sha1(edtPassword.getText().toString().trim()));
        // The phone check runs first. An account that matches neither the phone nor the email
        // format sends no request; it dismisses the dialog shown above and toasts a format error.
        if (isPhone()) {
            AVUser.loginByMobilePhoneNumberInBackground(edtAccount.getText().toString().trim(), pwd, new KLoginCallback());
        } else if (isEmail()) {
            AVUser.logInInBackground(edtAccount.getText().toString().trim(), pwd, new KLoginCallback());
        } else {
            mProgressDialog.dismiss();
            KToast.showToastText(this, "帐号格式不正确", 999);
        }
    }

    @OnClick(R.id.button_weibo)
    void weiboLogin() {
        SinaWeibo.getInstance(this).login(this);
    }

    @OnClick(R.id.button_wechat)
    void wechatLogin() {
        WeChat.getInstance(this).login();
    }

    @OnClick(R.id.button_forgot_password)
    void forgotPassword() {
        showForgetPasswordDialog();
    }

    private void showForgetPasswordDialog() {
        // Item 0 opens phone-based password recovery, and item 1 opens email recovery with an
        // empty string argument.
        new AlertDialog.Builder(this)
                .setItems(new String[]{"手机找回密码", "邮箱找回密码"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                ForgetPhonePasswordActivity.start(PhoneLoginActivity.this);
                                break;
                            case 1:
                                ForgetPasswordActivity.start(PhoneLoginActivity.this,"");
                                break;
                        }
                    }
                })
                .show();
    }


    private void showShieldDialog() {
        // The dialog is not cancelable, so only its positive button closes it, and the activity
        // stays open for another attempt.
        new AlertDialog.Builder(this).setCancelable(false).setTitle("帐号异常")
                .setMessage("你的帐号已经被冻结，请去\"KIND\"贴吧申诉")
                .setPositiveButton(R.string.dialog_account_is_shield_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Receives the result of both the phone and the email login calls and runs the follow-up on
     * either path.
     */
    private class KLoginCallback extends LogInCallback {
        @Override
        public void done(AVUser avUser, AVException e) {
            // The application's current user is cleared first, on every result, before the result
            // is inspected.
            Application.getInstance().setCurrentUser(null);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (e == null) {
                // When isShield equals 1, the fresh session is undone: the IM client is closed and
                // AVUser is logged out before the frozen-account dialog appears.
                if (avUser.getInt("isShield") == 1) {
                    IMController.getClient().close(null);
                    AVUser.logOut();
                    showShieldDialog();
                } else {
                    // On success, DataAccessor is initialised with the current user's object id,
                    // and the account is remembered so the next initView can prefill it. This
                    // screen then finishes and IndexActivity starts.
                    DataAccessor.init(PhoneLoginActivity.this, AVUser.getCurrentUser().getObjectId());
                    AppKeeper.keepLoginLastAccount(edtAccount.getText().toString().trim());
                    finish();
                    IndexActivity.start(PhoneLoginActivity.this);
                }
            } else {
                // Codes 210 and 211 show the same wrong-account-or-password message. Any other
                // code is shown with its number appended.
                switch (e.getCode()) {
                    case 210:
                        KToast.showToastText(PhoneLoginActivity.this, "帐号或密码有误", 999);
                        break;
                    case 211:
                        KToast.showToastText(PhoneLoginActivity.this, "帐号或密码有误", 999);
                        break;
                    default:
                        KToast.showToastText(PhoneLoginActivity.this, "登录失败 错误码:" + e.getCode(), 999);
                        break;
                }
            }
        }
    }
}
