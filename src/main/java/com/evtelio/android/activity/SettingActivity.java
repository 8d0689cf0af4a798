/*
 * Shows the settings screen, fills in the version label, and sends each clickable row to one
 * shared click listener that opens another screen, copies text to the clipboard, or starts a job.
 * The cache-size label is filled by a two-stage flow: a Task measures or deletes the cache folder
 * and then posts a message to cacheHandler, which updates the label and dialogs. Logout goes
 * through a confirmation dialog, then closes the IM client, and only when that succeeds clears the
 * user session and finishes. getCacheSize and clearCache both use the cacheDir field, which must
 * be set and moved up to its parent before either runs.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.controller.UpdateContronller;
import com.evtelio.android.social.SinaWeibo;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.FileUtils;
import com.evtelio.android.util.SystemUtil;
import com.evtelio.android.util.Task;
import com.evtelio.android.widget.KToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class SettingActivity extends BaseActivity {

    /**
     * Convenience launcher; callers pass the current activity so the settings screen opens on top
     * of it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shared update checker; onCreate sets it to toast when no newer version exists, so a manual
     * check always gives feedback.
     */
    private UpdateContronller updateContronller;

    /**
     * what codes that tell cacheHandler whether a size result arrived or a deletion finished.
     */
    private static final int MSG_COMPUTE_CACHE_SIZE = 101;
    private static final int MSG_DELETE_CACHE       = 102;

    /**
     * Non-cancelable dialog shown by clearCache and dismissed by cacheHandler when
     * MSG_DELETE_CACHE arrives.
     */
    private ProgressDialog   dialog;
    private ProgressDialog   mPDialog;
    private TextView         tvVersionName;
    private TextView         tvCacheSize;
    /**
     * Folder whose size is shown and which clearCache deletes; getCacheSize replaces it with its
     * parent before use.
     */
    private File             cacheDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Asking to toast on "no new version" lets the check-version row report an up-to-date
        // result.
        updateContronller = UpdateContronller.getInstance(this);
        updateContronller.setToastNoNewVersion(true);

        // initView must run before getCacheSize, which writes to tvCacheSize.
        initView();
        initProgressDialog();
        tvVersionName.setText("KIND" + DeviceUtil.getAppVersionName() + "：版本故事");

        findViewById(R.id.button_logout).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_check_new_version).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_clear_cache).setOnClickListener(mOnClickListener);
        findViewById(R.id.textView_edit_password).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_feedback).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_version_story).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_invite_code).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_qq).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_tieba).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_new_msg_notify).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_kind_man).setOnClickListener(mOnClickListener);
        findViewById(R.id.funtion_personal_privacy).setOnClickListener(mOnClickListener);

        // cacheDir must be set before getCacheSize, which reads it and then moves it to its parent
        // directory.
        cacheDir = new File(AppConfig.getCacheDir());
        getCacheSize();

    }

    private void initView() {
        tvVersionName = (TextView) findViewById(R.id.textView_version_name);
        tvCacheSize = (TextView) findViewById(R.id.textView_cache);
    }

    private void initProgressDialog() {

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.cache_clearing));
        dialog.setCancelable(false);

        mPDialog = new ProgressDialog(this);
        mPDialog.setMessage(getString(R.string.binding));
        mPDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SettingActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SettingActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Moves cacheDir one level up, shows a "computing" text, then has a Task total the folder size
     * and post it as MSG_COMPUTE_CACHE_SIZE.
     */
    private void getCacheSize() {
        // Each call climbs one more level, so calling this a second time would measure and later
        // delete the grandparent folder.
        cacheDir = cacheDir.getParentFile();
        tvCacheSize.setText(getString(R.string.computing));

        new Task() {

            @Override
            public void run() {
                long cacheSize = FileUtils.getSize(cacheDir);
                // The long is boxed into msg.obj; handleMessage unboxes it.
                Message msg = cacheHandler.obtainMessage(MSG_COMPUTE_CACHE_SIZE, cacheSize);
                cacheHandler.sendMessage(msg);
            }
        }.execute();
    }

    @SuppressWarnings("deprecation")
    private Handler cacheHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_COMPUTE_CACHE_SIZE:
                long cache = 0;
                // A missing result is shown as zero bytes instead of causing an unboxing failure.
                if (msg.obj != null) cache = (Long) msg.obj;

                tvCacheSize.setText(Formatter.formatShortFileSize(SettingActivity.this, cache));
                break;
            case MSG_DELETE_CACHE:
                dialog.dismiss();

                // After deletion the label is set straight to zero rather than measured again.
                tvCacheSize.setText(Formatter.formatShortFileSize(SettingActivity.this, 0));

                KToast.makeToastText(SettingActivity.this, getString(R.string.success_clear_cache)).show();
                break;
            default:
                break;
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every row registered in onCreate is dispatched here by view id; ids with no case are
            // ignored.
            switch (v.getId()) {
            case R.id.funtion_check_new_version:
                KToast.makeToastText(SettingActivity.this, getString(R.string.checking), 999).show();
                // forceUpdate runs the check even if one was skipped earlier; with the toast flag
                // set in onCreate, the user also hears when nothing is newer.
                updateContronller.forceUpdate();
                break;
            case R.id.button_logout:
                logout();
                break;
            case R.id.funtion_clear_cache:
                clearCache();
                break;
            case R.id.textView_edit_password:
                ChangePasswordActivity.start(SettingActivity.this);
                break;
            case R.id.funtion_feedback:
                // Opens the feedback SDK's own screen; a fresh agent is made on every tap.
                FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
                agent.startFeedbackActivity();
                break;
            case R.id.funtion_version_story:
                WebViewActivity.start(SettingActivity.this, "http://app.example/versionstory/index.html");
                break;
            case R.id.funtion_invite_code:
                InviteCodeActivity.start(SettingActivity.this);
                break;
            case R.id.funtion_qq:
                SystemUtil.copyContent(SettingActivity.this, "123456789");
                KToast.showToastText(SettingActivity.this, "QQ号码已经复制");
                break;
            case R.id.funtion_tieba:
                SystemUtil.copyContent(SettingActivity.this, "KIND");
                KToast.showToastText(SettingActivity.this, "『KIND』已经复制");
                break;
            case R.id.funtion_new_msg_notify:
                NewMsgNotifyActivity.start(SettingActivity.this);
                break;
            case R.id.funtion_kind_man:
                KINDManActivity.start(SettingActivity.this);
                break;
            case R.id.funtion_personal_privacy:
                PersonalPrivacyActivity.start(SettingActivity.this);
                break;
            default:
                break;
            }

        }
    };

    /**
     * Shows the blocking dialog, then deletes cacheDir in a Task and calls AppConfig.init before
     * posting MSG_DELETE_CACHE, so the dialog stays up until both steps have finished.
     */
    private void clearCache() {
        dialog.show();

        new Task() {

            @Override
            public void run() {

                FileUtils.delete(cacheDir);
                AppConfig.init(SettingActivity.this);

                cacheHandler.sendEmptyMessage(MSG_DELETE_CACHE);

            }
        }.execute();

    }

    /**
     * Asks for confirmation first; Cancel only closes the dialog, while Yes starts the logout
     * flow.
     */
    private void logout() {

        new AlertDialog.Builder(this).setMessage(R.string.logout_dialog_message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Non-cancelable progress dialog keeps the user from leaving while the IM
                        // client closes.
                        final ProgressDialog progressDialog = new ProgressDialog(SettingActivity.this);
                        progressDialog.setMessage("注销中...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The IM connection is closed before any session state is cleared; user
                        // data is reset only if the close succeeds.
                        IMController.close(new AVIMClientCallback() {

                            @Override
                            public void done(AVIMClient avimClient, AVException e) {
                                // Dismissed on both outcomes, so a failed close does not leave the
                                // screen blocked.
                                progressDialog.dismiss();
                                if (e == null) {
                                    new Task() {

                                        @Override
                                        public void run() {
                                            // Clears the backend user and the app's cached user,
                                            // opens the main screen, logs out of Weibo, tells
                                            // listeners through a permission-guarded
                                            // LOGOUT_INITIATIVE broadcast, then closes this
                                            // screen.
                                            AVUser.logOut();
                                            Application.getInstance().setCurrentUser(null);
                                            MainActivity.start(SettingActivity.this);
                                            SinaWeibo.getInstance(SettingActivity.this).logout();

                                            Intent intent = new Intent("Action.LOGOUT_INITIATIVE");
                                            sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                                            finish();
                                        }
                                    }.execute();

                                } else {
                                    // On failure nothing is cleared; the user stays logged in and
                                    // can try again.
                                    KToast.showToastText(SettingActivity.this, "注销失败", 999);
                                }
                            }
                        });

                    }
                }).show();

    }
}
