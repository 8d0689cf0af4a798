/*
 * Shows the signed-in user's invite code and how many people they have invited, and lets them copy
 * or share it. onCreate wires the listeners and calls getInvite, whose cloud-function callback
 * stores the returned code and count in fields and then calls updateInviteCode to fill the views.
 * Copying and sharing read the code stored on the current KUser rather than the fetched field, so
 * they depend on the user object, not on the API result having arrived. Taps on the invited-count
 * label and the fill-invite link open other activities.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.social.WeChat;
import com.evtelio.android.util.SystemUtil;
import com.evtelio.android.widget.KToast;

import java.util.HashMap;

public class InviteCodeActivity extends BaseActivity {

    private TextView tvInviteCode;
    private TextView tvInvited;
    private TextView tvFillInvite;
    private Button btnShare;
    /**
     * Set from the userInviteCode result; updateInviteCode enables the share button only when this
     * is non-empty.
     */
    private String myInviteCode;
    private String frInviteCode;
    /**
     * Kept as the string form of the result and put into the label as it is, e.g. a count of 3
     * gives a label with 3 before the final character.
     */
    private String inviteCount;
    /**
     * Counts how many times getInvite has been called during this activity's lifetime.
     */
    private int loop = 0;

    /**
     * Starts this screen from any Context; no extras are passed, so all data is loaded in
     * onCreate.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Routes clicks by view id; one instance is shared by the share button, the invited-count
     * label and the fill-invite link.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_share:
                    share();
                    break;
                case R.id.textView_invited:
                    InvitedFriendActivity.start(InviteCodeActivity.this);
                    break;
                case R.id.textView_fill_invite:
                    FillInviteActivity.start(InviteCodeActivity.this);
                    break;
            }
        }
    };

    // Touching the invite code copies it to the clipboard
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String inviteCode = AVUser.getCurrentUser(KUser.class).getMyInviteCode();
            if (!TextUtils.isEmpty(inviteCode)) {
                SystemUtil.copyContent(InviteCodeActivity.this, inviteCode);
                KToast.showToastText(InviteCodeActivity.this, "邀请码已复制");
            }
            // Returning true consumes the touch, so the TextView gets no further handling of the
            // gesture.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邀请码");
        setContentView(R.layout.activity_invite_code);
        initView();
        // Hidden until updateInviteCode knows whether the user has a phone number, so the link is
        // not shown before the data arrives.
        tvFillInvite.setVisibility(View.INVISIBLE);
        btnShare.setOnClickListener(mOnClickListener);
        tvFillInvite.setOnClickListener(mOnClickListener);
        tvInvited.setOnClickListener(mOnClickListener);
        tvInviteCode.setOnTouchListener(mOnTouchListener);
        // Fetches the code asynchronously; the views keep their layout defaults until the callback
        // fires.
        getInvite();

    }

    /**
     * Pushes the fetched fields into the views; it relies on getInvite having set myInviteCode and
     * inviteCount first.
     */
    private void updateInviteCode() {
        refreshUserInfo();
        btnShare.setEnabled(!TextUtils.isEmpty(myInviteCode));
        tvInvited.setText("我成功邀请了" + inviteCount + "人");
        // The fill-invite link is offered only to users whose account has a mobile phone number.
        tvFillInvite.setVisibility(TextUtils.isEmpty(AVUser.getCurrentUser(KUser.class).getMobilePhoneNumber()) ? View.INVISIBLE : View.VISIBLE);
        tvInviteCode.setText(myInviteCode);
    }

    private void initView() {
        tvInviteCode = (TextView) findViewById(R.id.textView_invite_code);
        tvInvited = (TextView) findViewById(R.id.textView_invited);
        tvFillInvite = (TextView) findViewById(R.id.textView_fill_invite);
        btnShare = (Button) findViewById(R.id.button_share);
    }

    /**
     * Calls the userInviteCode cloud function with no parameters; loop is incremented before each
     * call.
     */
    private void getInvite() {
        loop++;
        KApi.callApi("userInviteCode", null, new FunctionCallback<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    // Each of the three keys must be present with a non-null value, since toString
                    // is called on it directly.
                    myInviteCode = result.get("my_invite_code").toString();
                    frInviteCode = result.get("fr_invite_code").toString();
                    inviteCount = result.get("inviteCount").toString();
                    updateInviteCode();
                } else {
                    if (loop > 10) {

                    }
                }
            }
        });
    }

    private void refreshUserInfo() {
        AVUser.getCurrentUser(KUser.class).fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject username, AVException e) {

            }
        });
    }

    /**
     * Offers a two-item chooser and shares an install page to WeChat; nothing is shown when the
     * current user has no invite code.
     */
    private void share() {
        final String inviteCode = AVUser.getCurrentUser(KUser.class).getMyInviteCode();

        if (!TextUtils.isEmpty(inviteCode)) {
            new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Item 0 sends to a chat; item 1 posts to the timeline, and that variant
                        // also puts the code in the title.
                        case 0:
                            WeChat.getInstance(getApplicationContext()).shareWeb("http://www.download-site.example/install.html", "邀请你加入KIND - 开聊",
                                    "使用邀请码 " + inviteCode + " 在设置里输入。只和懂我们的人聊天，只谈24小时。新鲜话题每天开聊",
                                    WeChat.Type.SESSIONS);
                            break;
                        case 1:
                            WeChat.getInstance(getApplicationContext()).shareWeb("http://www.download-site.example/install.html", "邀请你加入KIND - 开聊，我的邀请码 " + inviteCode,
                                    "使用邀请码 " + inviteCode + " 在设置里输入。只和懂我们的人聊天，只谈24小时。新鲜话题每天开聊",
                                    WeChat.Type.TIMELINE);
                            break;
                    }
                }
            }).create().show();

        }
    }
}
