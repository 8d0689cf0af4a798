/*
 * Handles the first step of phone registration. The user types a number and may pick a region
 * through RegionCodeActivity. The register button, enabled only at exactly 11 trimmed characters,
 * queries KUser records whose mobilePhoneNumber equals the number. A number with no match moves on
 * to PhoneVerifiedActivity with the region code and number, while a taken number offers to switch
 * to PhoneLoginActivity with the number prefilled. The region and typed number survive recreation
 * through saved state, and setRegionCode keeps the region button label in step with the two
 * fields.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.social.SinaWeibo;
import com.evtelio.android.social.WeChat;
import com.evtelio.android.widget.KToast;

import java.util.List;

public class PhoneRegisterActivity extends BaseActivity {

    @Bind(R.id.editText_account)
    EditText edtAccount;
    @Bind(R.id.button_register)
    Button btnRegister;
    @Bind(R.id.button_choose_region_code)
    Button btnRegion;

    private ProgressDialog mProgressDialog;

    /**
     * 区域码
     */
    private String regionCode = "86";

    /**
     * This default pair is displayed until saved state or the region chooser replaces it.
     */
    private String regionName = "中国";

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

    public static final void start(Context context) {
        Intent intent = new Intent(context, PhoneRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        ButterKnife.bind(this);
        initDialog();
        // The saved number is restored before the watcher is attached, and the checkValue call at
        // the end of onCreate then sets the button state for it.
        if (savedInstanceState != null) {
            regionCode = savedInstanceState.getString("region_code");
            regionName = savedInstanceState.getString("region_name");
            edtAccount.setText(savedInstanceState.getString("phone"));
        }
        // This is called on a fresh start too, so the region button shows the default label
        // instead of its layout text.
        setRegionCode(regionCode, regionName);
        edtAccount.addTextChangedListener(mTextWatcher);
        checkValue();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("region_code", regionCode);
        outState.putString("region_name", regionName);
        outState.putString("phone", edtAccount.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A region result is applied only for RegionCodeActivity's request code with RESULT_OK.
        // Every result, including that one, is then passed to SinaWeibo.
        if (requestCode == RegionCodeActivity.REQUEST_CODE && resultCode == RESULT_OK)
            setRegionCode(data.getStringExtra("region_code"), data.getStringExtra("region_name"));
        SinaWeibo.getInstance(this).onResult(requestCode, resultCode, data);
    }

    private void initDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loging));
    }

    private void setRegionCode(String regionCode, String regionName) {
        this.regionCode = regionCode;
        this.regionName = regionName;
        // For example, name "中国" with code "86" gives the label "中国(+86)".
        btnRegion.setText(this.regionName + "(+" + this.regionCode + ")");
    }

    private void checkValue() {
        // The length must be exactly 11, so 10 or 12 characters disable the button. No digit check
        // happens here.
        btnRegister.setEnabled(edtAccount.getText().toString().trim().length() == 11);
    }

    @OnClick(R.id.button_register)
    void register() {
        // The number is captured once as a final variable, so the callback forwards the value that
        // was queried, even if the field changes while the query runs.
        final String account = edtAccount.getText().toString().trim();
        AVQuery<KUser> query = AVQuery.getQuery(KUser.class);
        query.whereEqualTo("mobilePhoneNumber", account);
        query.findInBackground(new FindCallback<KUser>() {
            @Override
            public void done(List<KUser> list, AVException e) {
                if (e == null) {
                    // Any match, even one record, counts as an existing account. An empty list
                    // moves on to phone verification.
                    if (list.size() > 0) {
                        showAccountExistDialog();
                    } else {
                        PhoneVerifiedActivity.startForRegister(PhoneRegisterActivity.this, regionCode, account);
                    }
                } else {
                    // On a query error, only a network-failure toast appears, and the user stays
                    // on this screen to retry.
                    KToast.showToastText(PhoneRegisterActivity.this, "网络请求失败", 999);
                }
            }
        });
    }

    @OnClick(R.id.button_choose_region_code)
    void chooseRegion() {
        RegionCodeActivity.start(this);
    }

    @OnClick(R.id.button_weibo)
    void weiboLogin() {
        SinaWeibo.getInstance(this).login(this);
    }

    @OnClick(R.id.button_wechat)
    void wechatLogin() {
        WeChat.getInstance(this).login();
    }

    private void showAccountExistDialog() {
        new AlertDialog.Builder(this)
                .setMessage("帐号已存在")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The current field text is passed as PhoneLoginActivity's phone extra so
                        // that screen prefills it. This screen then finishes and leaves the stack.
                        PhoneLoginActivity.start(PhoneRegisterActivity.this, PhoneRegisterActivity.this.edtAccount.getText().toString().trim());
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
