/*
 * Lets the current user submit an invite code once, through the userFileInviteCode cloud function.
 * onCreate locks the field and button when the user already has a code, and submit checks the
 * input, calls the function and on success locks the form the same way.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.KToast;

import java.util.HashMap;

public class FillInviteActivity extends BaseActivity {

    private EditText edtInviteCode;

    private Button btnSubmit;

    private ProgressDialog pDialog;

    public static final void start(Context context) {
        Intent intent = new Intent(context, FillInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("填写邀请码");
        setContentView(R.layout.activity_fill_invite);
        initView();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("提交中...");
        btnSubmit.setOnClickListener(mOnClickListener);
        // Expects a logged-in current user; a non-empty stored code means one was already
        // submitted, so the button starts disabled and the field shows that code read-only.
        String frInviteCode = AVUser.getCurrentUser(KUser.class).getFrInviteCode();
        btnSubmit.setEnabled(TextUtils.isEmpty(frInviteCode));
        if (!btnSubmit.isEnabled()) {
            btnSubmit.setText("已提交");
            edtInviteCode.setText(frInviteCode);
            edtInviteCode.setEnabled(false);
        }
    }

    private void initView() {
        edtInviteCode = (EditText) findViewById(R.id.editText_invite_code);
        btnSubmit = (Button) findViewById(R.id.button_submit);
    }

    /**
     * The progress dialog opens before the check, so the reject branch must dismiss it too. The
     * trimmed code needs at least 7 characters: "ABC1234" passes, "ABC123" is rejected locally
     * without a call.
     */
    private void submit() {
        pDialog.show();
        final String code = edtInviteCode.getText().toString().trim();
        if (!TextUtils.isEmpty(code) && code.length() >= 7) {
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("code", code);
            KApi.callApi("userFileInviteCode", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, AVException e) {
                    pDialog.dismiss();
                    // Success mirrors the already-submitted state from onCreate and stores the
                    // code under fr_invite_code on the current user object; failure shows the
                    // error code and leaves the form editable.
                    if (e == null) {
                        btnSubmit.setText("已提交");
                        btnSubmit.setEnabled(false);
                        edtInviteCode.setEnabled(false);
                        edtInviteCode.setText((String) params.get("code"));
                        KToast.showToastText(FillInviteActivity.this, "提交成功");
                        AVUser.getCurrentUser().put("fr_invite_code", params.get("code"));
                    } else {
                        KToast.showToastText(FillInviteActivity.this, "提交失败 错误码:" + e.getCode(), 999);
                    }
                }
            });
        } else {
            pDialog.dismiss();
            KToast.showToastText(this, "请输入正确的邀请码");
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };
}
