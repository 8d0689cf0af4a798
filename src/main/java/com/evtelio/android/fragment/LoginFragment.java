/*
 * Runs the sign-in screen. A tap on login is accepted only when the account text looks like an
 * email. The password is hashed and sent through AVUser's background login. On success it sets up
 * per-user data, opens the IM client, queries single chats, saves the account and moves to
 * IndexActivity. A failure shows a toast chosen by error code, and the third failure since the
 * last resume offers password recovery. A shielded account is logged out at once and shown a
 * dialog that cannot be cancelled. The progress dialog comes from onCreate and the view fields
 * from initView, so both are ready before any click arrives.
 */
package com.evtelio.android.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.ForgetPasswordActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.CheckUtils;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description 用户登录界面
 */

public class LoginFragment extends Fragment {
    /**
     * View fields stay null until initView fills them in onViewCreated.
     */
    private EditText edtAccount;
    private EditText edtPassword;
    private View btnLogin;
    private View btnForgot;
    /**
     * The host activity is captured once in onCreate and reused by the click listener and every
     * login callback.
     */
    private Activity activity;
    private ProgressDialog mProgressDialog;
    /**
     * Counts failed logins since the last onResume; the failure branch increments it and a value
     * of exactly 3 triggers the recovery dialog.
     */
    private int errorCount = 0;

    public static LoginFragment newInstance() {
        LoginFragment f = new LoginFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // Built once per fragment creation; login shows it, and each outcome handled in the login
        // callback dismisses it.
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getString(R.string.loging));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        // Both buttons share one listener that dispatches on the clicked view's id.
        btnLogin.setOnClickListener(mOnClickListener);
        btnForgot.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_login:
                    // Login proceeds only if the account passes the email check; on failure
                    // checkEmail has already given the user feedback.
                    if (checkEmail()) {
                        hideKeyboard();
                        login();
                    }
                    break;
                case R.id.button_forgot_password:
                    // The plain forgot-password button passes an empty account, while the
                    // three-failure dialog passes the typed account.
                    ForgetPasswordActivity.start(activity, "");
                    break;
            }
        }
    };

    /**
     * Returns true for a valid email; otherwise it turns the text red, shakes the field, shows a
     * toast and returns false.
     */
    private boolean checkEmail() {
        if (!CheckUtils.checkEmail(edtAccount.getText().toString())) {
            edtAccount.setTextColor(Color.RED);
            // Offsets run 0, 30, -30 … 0 over 500 ms, so the field ends back at its original
            // position.
            ObjectAnimator.ofFloat(edtAccount, View.TRANSLATION_X, 0, 30, -30, 30, -30, 30, -30, 0).setDuration(500).start();
            KToast.showToastText(activity, R.string.error_email_format, 999);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hides the soft keyboard for whichever view holds focus; with no focused view it does
     * nothing.
     */
    public void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            m.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        // Reset before super so each return to the screen starts a fresh count toward the
        // three-failure dialog.
        errorCount = 0;
        super.onResume();
        // Paired with onPageEnd in onPause, both keyed by the class's simple name.
        MobclickAgent.onPageStart(LoginFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LoginFragment.class.getSimpleName());
    }

    private void login() {
        mProgressDialog.show();
        KeyboardMonitorLayout.hideKeyboard(activity);
        // The trimmed password is SHA-1 hashed, that result is MD5 hashed, and the fixed prefix is
        // prepended; only this derived value is passed to logInInBackground.
        String password = "$0$" + Util.md5(Util.sha1(edtPassword.getText().toString().trim()));    //密码加密

        // The account is trimmed, and passing KUser.class makes the callback receive a KUser.
        AVUser.logInInBackground(edtAccount.getText().toString().trim(), password, new LogInCallback<KUser>() {
            @Override
            public void done(KUser avUser, AVException avException) {
                // The current user is cleared on every response, before success and failure are
                // told apart.
                Application.getInstance().setCurrentUser(null);
                if (avException == null) {
                    // An isShield value of 1 closes the IM client, logs out and shows the shield
                    // dialog; the return skips data setup and navigation.
                    if (avUser.getInt("isShield") == 1) {
                        mProgressDialog.dismiss();
                        IMController.getClient().close(null);
                        AVUser.logOut();
                        showShieldDialog();
                        return;
                    }

                    // Per-user data is initialized with the new user's object id before the IM
                    // client is opened.
                    DataAccessor.init(getActivity(), AVUser.getCurrentUser().getObjectId());

                    // The steps are chained so that the account is saved and the screen changes
                    // only after both open and querySingleChats have called back.
                    IMController.open(new IMController.IMCallback() {
                        @Override
                        public void done(AVException e) {
                            IMController.querySingleChats(new IMController.IMCallback() {
                                @Override
                                public void done(AVException e) {
                                    String emailAccount = edtAccount.getText().toString().trim();
                                    AppKeeper.keepLoginEmailAccount(emailAccount);
                                    mProgressDialog.dismiss();
                                    // The activity is finished first and then used as the context
                                    // for starting IndexActivity.
                                    activity.finish();
                                    IndexActivity.start(activity);
                                }
                            });
                        }
                    });
                } else {
                    // Incremented before the toast, so the third consecutive failure reaches the
                    // check below with a count of 3.
                    errorCount++;
                    mProgressDialog.dismiss();

                    // Code 210 shows the wrong-password message and 211 the missing-account
                    // message; any other code shows the exception's localized message followed by
                    // the code.
                    switch (avException.getCode()) {
                        case 210:
                            KToast.showToastText(getActivity(), R.string.error_password, 999);
                            break;
                        case 211:
                            KToast.showToastText(getActivity(), R.string.error_account_not_exist, 999);
                            break;
                        default:
                            KToast.showToastText(getActivity(), avException.getLocalizedMessage() + " 错误码:" + avException.getCode(), 999);
                            break;
                    }

                    // An equality test, so the dialog appears once, on the third failure; the
                    // fourth and later failures skip it until onResume resets the count.
                    if (errorCount == 3) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.forget_password_question)
                                .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.find_password, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Passes the account text as typed, without the trim used
                                        // for login.
                                        ForgetPasswordActivity.start(activity, edtAccount.getText().toString());
                                    }
                                }).show();
                    }
                }
            }
        }, KUser.class);
    }

    private void showShieldDialog() {
        // Not cancelable, so only the positive button closes it.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle("帐号异常")
                .setMessage("你的帐号已经被冻结，请去\"KIND\"贴吧申诉")
                .setPositiveButton(R.string.dialog_account_is_shield_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reads views through getView, so it must run after onCreateView; the account field is
     * prefilled with the email saved by the last successful login.
     */
    private void initView() {
        edtAccount = (EditText) getView().findViewById(R.id.editText_account);
        String emailAccount = AppKeeper.getLoginEmailAccout();
        if (!TextUtils.isEmpty(emailAccount)) {
            edtAccount.setText(emailAccount);
        }
        edtPassword = (EditText) getView().findViewById(R.id.editText_password);
        btnLogin = getView().findViewById(R.id.button_login);
        btnForgot = getView().findViewById(R.id.button_forgot_password);
    }
}
