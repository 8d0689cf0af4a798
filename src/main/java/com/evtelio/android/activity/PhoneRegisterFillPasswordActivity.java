/*
 * Collects the password for phone registration. The region code and phone come from start's
 * extras, or from saved state on recreation. The register button is enabled at six or more trimmed
 * characters. A click hashes the password the same way PhoneLoginActivity does and passes the
 * region, phone and hash to RegisterActivity.startForRegister.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtelio.android.R;
import com.evtelio.android.util.Util;

public class PhoneRegisterFillPasswordActivity extends BaseActivity {
    @Bind(R.id.editText_password)
    EditText edtPassword;
    @Bind(R.id.button_register)
    Button btnRegister;

    /**
     * Both values are set once in onCreate and only read afterwards.
     */
    private String regionCode;
    private String phone;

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

    public static void start(Context context, String region, String phone) {
        Intent intent = new Intent(context, PhoneRegisterFillPasswordActivity.class);
        intent.putExtra("region_code", region);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only plain fields are read here, so this can run before setContentView and bind.
        if (savedInstanceState != null) {
            regionCode = savedInstanceState.getString("region_code");
            phone = savedInstanceState.getString("phone");
        } else {
            regionCode = getIntent().getStringExtra("region_code");
            phone = getIntent().getStringExtra("phone");
        }
        setContentView(R.layout.activity_phone_register_fill_password);
        ButterKnife.bind(this);
        initKindBar();
        edtPassword.addTextChangedListener(mTextWatcher);
        checkValue();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the region and phone are written to the bundle; the password text is not stored by
        // this method.
        outState.putString("region_code", regionCode);
        outState.putString("phone", phone);
        super.onSaveInstanceState(outState);
    }

    private void initKindBar() {
        getKindBar().setLeftActionIcon(0);
    }

    private void checkValue() {
        // The threshold is six trimmed characters, so "12345 " stays disabled and "123456" enables
        // the button.
        btnRegister.setEnabled(edtPassword.getText().toString().trim().length() >= 6);
    }

    @OnClick(R.id.button_register)
    void onRegister() {
        // Same derivation as PhoneLoginActivity.login: the password is trimmed, SHA-1 hashed, the
        // MD5 of that is taken, and "$0$" is prepended. Only this hashed string goes to
        // RegisterActivity, and this activity is not finished here.
        String pwd = "$0$" + Util.md5(Util.sha1(edtPassword.getText().toString().trim()));
        RegisterActivity.startForRegister(this, regionCode, phone, pwd);
    }
}
