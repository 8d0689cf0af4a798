/*
 * Lets a user set a new password for a phone number. The number and a region code arrive as intent
 * extras from start, and are kept across recreation through the saved-state bundle under the same
 * keys. The submit button stays disabled until the password field holds at least six characters,
 * and the text watcher re-checks this after every edit. On submit the password is hashed and sent
 * with the phone to the userModifyPassword cloud function. Success returns to the phone login
 * screen and failure shows the error message.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KToast;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity {

    private EditText edtPassword;
    private Button   btnSubmit;

    private ProgressDialog pDialog;
    private String         regionCode;
    private String         phone;

    /**
     * Builds the launch intent; these extra keys must match the ones read in onCreate and written
     * in onSaveInstanceState.
     */
    public static final void start(Context context, String regionCode, String phone) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("重置密码");

        if (savedInstanceState == null) {
            regionCode = getIntent().getStringExtra("region_code");
            phone = getIntent().getStringExtra("phone");
        } else {
            regionCode = savedInstanceState.getString("region_code");
            phone = savedInstanceState.getString("phone");
        }

        setContentView(R.layout.activity_reset_password);

        initView();
        initDialog();

        btnSubmit.setOnClickListener(mOnClickListener);
        edtPassword.addTextChangedListener(mTextWatcher);
        // Runs once here so the button starts in the right state, since the watcher only fires on
        // later edits.
        checkValue();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("region_code", regionCode);
        outState.putString("phone", phone);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        edtPassword = (EditText) findViewById(R.id.editText_password);
        btnSubmit = (Button) findViewById(R.id.button_submit);
    }

    private void initDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getText(R.string.uploading));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            resetPassword();
        }
    };

    private void checkValue() {
        // Uses the untrimmed length, while resetPassword trims before hashing: for example "  abcd
        // " (7 chars) enables the button and "abcd" is what gets hashed.
        if (edtPassword.getText().length() >= 6) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkValue();
        }
    };

    private void resetPassword() {
        pDialog.show();
        // The trimmed text is passed to Util.sha1, that result to Util.md5, and the output gets a
        // fixed "$0$" prefix; only this string is put in the request, never the typed text.
        String newPassword = "$0$" + Util.md5(Util.sha1(edtPassword.getText().toString().trim()));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("password", newPassword);
        KApi.callApi("userModifyPassword", params, new FunctionCallback<Object>() {

            @Override
            public void done(Object object, AVException e) {
                // The progress dialog is dismissed on both outcomes, before the result is handled.
                pDialog.dismiss();
                if (e == null) {
                    KToast.showToastText(ResetPasswordActivity.this, "修改成功");
                    // Hands FLAG_ACTIVITY_CLEAR_TOP to the login screen's start helper, then
                    // finish removes this screen from the back stack in any case.
                    PhoneLoginActivity.start(ResetPasswordActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                } else {
                    KToast.showToastText(ResetPasswordActivity.this, e.getLocalizedMessage(), 999);
                }
            }
        });
    }
}
