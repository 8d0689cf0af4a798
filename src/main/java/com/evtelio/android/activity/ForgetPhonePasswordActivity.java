/*
 * Collects a region code and a phone number, enables the verify button once the trimmed number has
 * at least 6 characters, and then asks the cloud user table whether a user with that
 * mobilePhoneNumber exists before handing off to the phone verification screen. The region pair is
 * kept in fields, and setRegionCode keeps those fields and the region button label in step. Both
 * the region and the phone text survive recreation through the saved-state bundle. The query
 * callback either moves on and closes this screen or shows a toast.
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
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.KToast;

import java.util.HashMap;
import java.util.List;

public class ForgetPhonePasswordActivity extends BaseActivity {
    private Button btnRegion, btnGetVerify;
    private EditText edtPhone;
    private ProgressDialog pDialog;
    /**
     * Defaults used on first launch; saved state or a region picker result replaces both.
     */
    private String regionCode = "86", regionName = "中国";

    public static final void start(Context context) {
        Intent intent = new Intent(context, ForgetPhonePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("忘记密码");
        setContentView(R.layout.activity_forget_phone_password);

        initView();
        initDialog();

        // On recreation the saved values override the defaults. The phone text is set before the
        // watcher is attached, so the watcher does not fire and checkValue is called explicitly
        // below instead.
        if (savedInstanceState != null) {
            regionCode = savedInstanceState.getString("region_code");
            regionName = savedInstanceState.getString("region_name");
            edtPhone.setText(savedInstanceState.getString("phone"));
        }
        btnGetVerify.setOnClickListener(mOnClickListener);
        btnRegion.setOnClickListener(mOnClickListener);
        edtPhone.addTextChangedListener(mTextWatcher);
        // Refreshes the region button label from whichever values won above.
        setRegionCode(regionCode, regionName);
        checkValue();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("region_code", regionCode);
        outState.putString("region_name", regionName);
        // The phone is saved trimmed, so a restored field loses its leading and trailing spaces.
        outState.putString("phone", edtPhone.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        btnRegion = (Button) findViewById(R.id.button_region);
        btnGetVerify = (Button) findViewById(R.id.button_get_verify);
        edtPhone = (EditText) findViewById(R.id.editText_phone);
    }

    private void initDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("获取信息中...");
    }

    /**
     * Length is the only check: "  12345 " trims to 5 characters and keeps the button disabled,
     * while "123456" enables it.
     */
    private void checkValue() {
        if (edtPhone.getText().toString().trim().length() >= 6) {
            btnGetVerify.setEnabled(true);
        } else {
            btnGetVerify.setEnabled(false);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_region:
                    RegionCodeActivity.start(ForgetPhonePasswordActivity.this);
                    break;
                case R.id.button_get_verify:
                    forgetPassword();
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-evaluated after every edit so the button state follows the field.
            checkValue();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, which keeps the current region.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10009:
                    // Only request code 10009 is handled, and both extras are read under these key
                    // names.
                    setRegionCode(data.getStringExtra("region_code"),
                            data.getStringExtra("region_name"));
                    break;
            }
        }
    }

    /**
     * Shows the progress dialog and then runs the existence check; that check's callback dismisses
     * the dialog.
     */
    private void forgetPassword() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("area_code", regionCode);
        params.put("phone", edtPhone.getText().toString().trim());

        pDialog.show();
        checkAccountExisted();
    }

    private void checkAccountExisted() {
        AVQuery<KUser> query = AVQuery.getQuery(KUser.class);
        // NETWORK_ONLY skips the query cache, so the answer comes from the server each time.
        query.setPolicy(AVQuery.CachePolicy.NETWORK_ONLY);
        // Matches on the trimmed number alone; the region code is not part of the query but is
        // passed forward together with the number.
        query.whereEqualTo("mobilePhoneNumber", edtPhone.getText().toString().trim());
        query.findInBackground(new FindCallback<KUser>() {
            @Override
            public void done(List<KUser> avObjects, AVException e) {
                // Dismissed before any branch, so the dialog closes on a match, on an empty result
                // and on an error alike.
                pDialog.dismiss();
                if (e == null) {
                    // Any non-empty result counts as an existing account; this screen then
                    // finishes, so going back skips it.
                    if (avObjects.size() > 0) {
                        PhoneVerifiedActivity.startForForgetPassword(ForgetPhonePasswordActivity.this, regionCode,
                                edtPhone.getText().toString().trim());
                        ForgetPhonePasswordActivity.this.finish();
                    } else {
                        KToast.showToastText(ForgetPhonePasswordActivity.this, "帐号不存在", 999);
                    }
                } else {
                    KToast.showToastText(ForgetPhonePasswordActivity.this, e.getLocalizedMessage(), 999);
                }
            }
        });
    }

    /**
     * Label format example: name 中国 with code 86 gives 中国(+86).
     */
    private void setRegionCode(String regionCode, String regionName) {
        this.regionCode = regionCode;
        this.regionName = regionName;
        btnRegion.setText(regionName + "(+" + regionCode + ")");
    }

}
