/*
 * Builds up an AVUser from a nickname, avatar, birthday and sex. In register mode the user is new
 * and made from the region code, phone and password in the intent; in complete mode it is the
 * logged-in user. Each input handler writes straight into that shared user and then calls
 * checkValue, which enables submit only when every required field is set. Submit uploads a local
 * avatar through AVFile, replaces the stored path with the uploaded URL, then signs up or saves
 * the user. Success shows a welcome image; dismissing it finishes this screen and opens
 * IndexActivity. In complete mode, leaving before that dialog closes the IM client and logs the
 * user out.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.evtelio.android.R;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.CheckUtils;
import com.evtelio.android.util.DateUtil;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;
import com.evtelio.android.widget.SquareImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class RegisterActivity extends BaseActivity {

    private EditText edtName;
    private Button btnBirthday;
    private SquareImageView ivAvatar;
    private LinearLayout vMale;
    private LinearLayout vFemale;
    private Button btnSubmit;
    /**
     * The single user object that every handler reads and writes; submit signs it up or saves it
     * as it stands.
     */
    private AVUser register;
    private ProgressDialog mProgressDialog;
    /**
     * Path returned by showImageChooser, kept so onActivityResult can pass it back to
     * ChooseImageController.
     */
    private String imagePath;
    /**
     * Label whose text is replaced once an avatar is shown, both in initData and after a new image
     * is picked.
     */
    private TextView tvWaCao;

    /**
     * Seeds the birthday picker; onCreate sets its year to 1990, and it only moves to a date the
     * user picks that is not in the future.
     */
    private Calendar calendar = Calendar.getInstance();

    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_COMPLETE = 1;
    /**
     * Set once in onCreate from the intent extra and never changed, so it decides which fields
     * checkValue requires and whether submit calls register or complete.
     */
    private int type = TYPE_REGISTER;

    private String region;
    private String phone;
    private String password;

    /**
     * Set true only by showWelcomeDialog; onDestroy reads it so a completed profile does not
     * trigger the logout.
     */
    private boolean canEntry = false;

    /**
     * Extra keys here must match those read in onCreate; CLEAR_TOP brings back an existing
     * instance of this screen in the task rather than stacking a new one.
     */
    public static void startForRegister(Activity activity, String regionCode, String phone, String password) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("region_code", regionCode);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        intent.putExtra("type", TYPE_REGISTER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Passes no phone or password, so onCreate takes the currently logged-in user instead of
     * building one.
     */
    public static void startForComplete(Activity activity){
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("type", TYPE_COMPLETE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initKindBar();
        setTitle("创建自己");


        // A missing extra defaults to register mode.
        type = getIntent().getIntExtra("type", TYPE_REGISTER);

        if(type == TYPE_REGISTER) {
            region = getIntent().getStringExtra("region_code");
            phone = getIntent().getStringExtra("phone");
            password = getIntent().getStringExtra("password");
            register = new AVUser();
            register.put("areaCode", region);
            register.setMobilePhoneNumber(phone);
            register.setPassword(password);
            // The phone number doubles as the username, so a user can be looked up by either.
            register.setUsername(phone);
        }else{
            register = AVUser.getCurrentUser();
        }

        // -1 marks sex as unchosen; checkValue accepts only 0 or 1, so submit stays disabled until
        // a sex frame is tapped. In complete mode this also overwrites any sex already stored on
        // the current user.
        register.put("sex", -1);
        register.put("clientType", 2);
        // The channel is stored only when the manifest metadata yields a non-empty value;
        // getChannel is read twice, once to test and once to store.
        if(!TextUtils.isEmpty(getChannel()))
            register.put("channel", getChannel());



        // The layout must be set before initView, or every findViewById would return null.
        setContentView(R.layout.activity_register);

        initView();
        initDialog();

        // Only the year changes; month and day keep today's values, so the picker first opens on
        // today's date in 1990.
        calendar.set(Calendar.YEAR, 1990);
        // Runs with sex still -1, so the button starts disabled in both modes.
        checkValue();
        edtName.addTextChangedListener(nameWatcher);
        ivAvatar.setOnClickListener(mOnClickListener);
        btnBirthday.setOnClickListener(mOnClickListener);
        btnSubmit.setOnClickListener(mOnClickListener);

        vFemale.setOnClickListener(mOnRadioButtonClickListener);
        vMale.setOnClickListener(mOnRadioButtonClickListener);

        // initData runs after the watcher is attached, so setting the nickname text fires
        // afterTextChanged, which stores the trimmed name and reruns checkValue.
        initData();



    }

    private void initView() {
        ivAvatar = (SquareImageView) findViewById(R.id.imageView_avatar);
        ivAvatar.setRounded(true);
        tvWaCao = (TextView) findViewById(R.id.textView_wacao);
        vMale = (LinearLayout) findViewById(R.id.frame_male);
        vFemale = (LinearLayout) findViewById(R.id.frame_female);
        edtName = (EditText) findViewById(R.id.editText_name);
        btnBirthday = (Button) findViewById(R.id.button_birthday);
        btnSubmit = (Button) findViewById(R.id.button_submit);
    }



    private void initDialog(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.sending));
    }

    /**
     * Only complete mode has stored data to show; register mode keeps the empty form.
     */
    private void initData(){
        if(type == TYPE_COMPLETE && register != null){
            edtName.setText(register.getString("nickname"));
            String pics = register.getString("pictures");
            if(!TextUtils.isEmpty(pics)){
                // pictures may hold several ';'-separated URLs; only the first is shown as the
                // avatar.
                ImageLoader.load(pics.split(";")[0], ivAvatar);
                tvWaCao.setText("哇靠！这头像太赞了！");
            }
            // birthdayStamp holds seconds; multiplying by 1000L does the math in long, so
            // 631152000 becomes 631152000000 ms without int overflow. Only the button label is
            // set; the "birthday" string checkValue needs must already be on the user.
            long birthday = register.getInt("birthdayStamp") * 1000L;
            if(birthday > 0)
                btnBirthday.setText(Util.formatTimeString(birthday, "yyyy-MM-dd"));
        }

    }

    /**
     * Reads the UMENG_CHANNEL value from the application's manifest meta-data; returns null when
     * the package lookup fails.
     */
    private String getChannel(){
        try {
            ApplicationInfo appInfo = null;
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            return msg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent's onResume and onPause calls are paired so the analytics library can track
        // each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Finishing directly means onDestroy runs, which in complete mode logs out an unfinished
        // profile.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Register mode never logged in, so only complete mode has a session to close when the
        // welcome dialog was not reached.
        if(!canEntry && type == TYPE_COMPLETE) {
            IMController.getClient().close(null);
            AVUser.logOut();
        }
        super.onDestroy();
    }

    private void initKindBar(){
        getKindBar().setLeftActionIcon(0);
    }


    /**
     * Caps the nickname via CheckUtils.checkInputLength with a limit of 15 and mirrors every edit
     * into the user's "nickname".
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        int editStart;
        int editEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cursor positions are captured before any deletion so the removed range covers the
            // character just typed.
            editStart = edtName.getSelectionStart();
            editEnd = edtName.getSelectionEnd();
            try {
                if(!CheckUtils.checkInputLength(s.toString(), 15)) {
                    // Removes from one before the selection start to the selection end, e.g. with
                    // the cursor at 16 after typing past the limit, delete(15, 16) drops the new
                    // character.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    // Setting the text fires this watcher again, which re-checks the shortened
                    // value.
                    edtName.setText(s);
                    edtName.setSelection(tempSelection);
                }
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }
            if(register != null)
                register.put("nickname", s.toString().trim());
            checkValue();
        }
    };

    /**
     * Dispatches by view id to the avatar chooser, birthday picker and submit.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imageView_avatar:
                    // The chooser returns its target path now; the image itself arrives later in
                    // onActivityResult.
                    imagePath = ChooseImageController.showImageChooser(RegisterActivity.this);
                    break;
                case R.id.button_birthday:
                    DatePickerDialog dateDialog = new DatePickerDialog(RegisterActivity.this, dateSetListener, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dateDialog.show();
                    break;

                case R.id.button_submit:
                    // The same button submits in both modes; type picks sign-up or a save of the
                    // existing user.
                    if(type == TYPE_REGISTER){
                        register();
                    }else if(type == TYPE_COMPLETE){
                        complete();
                    }
                    break;
            }
        }
    };

    /**
     * Makes the two frames act as a radio pair, relying on each frame's first child being a
     * CheckBox.
     */
    private View.OnClickListener mOnRadioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CheckBox) vMale.getChildAt(0)).setChecked(false);
            ((CheckBox) vFemale.getChildAt(0)).setChecked(false);
            ((CheckBox) ((LinearLayout) v).getChildAt(0)).setChecked(true);
            // Any frame other than the male one yields 0, so the female frame stores 0 and the
            // male frame 1.
            int sex = 0;
            switch (v.getId()){
                case R.id.frame_male:
                    sex = 1;
                    break;
            }
            register.put("sex", sex);
            // Shows its message on every tap, even when re-selecting the same option.
            showChooseSexDialog();
            checkValue();
        }
    };

    /**
     * Compares the picked date against now; a future date shows an error and leaves calendar and
     * the user unchanged.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar current = Calendar.getInstance();
            Calendar temp = Calendar.getInstance();
            // set() keeps the current time of day in temp, so only the chosen date fields differ
            // from now.
            temp.set(year, monthOfYear, dayOfMonth);
            if(current.getTimeInMillis() < temp.getTimeInMillis()){
                KToast.showToastText(RegisterActivity.this, R.string.error_future_date, 999);
            }else {
                calendar.set(year, monthOfYear, dayOfMonth);
                register.put("birthday", DateUtil.formatDate(calendar, "yyyy-MM-dd"));
                // Stores seconds since the epoch, the unit initData multiplies back by 1000.
                register.put("birthdayStamp", Math.round(calendar.getTimeInMillis() / 1000));
                // The button shows the same yyyy-MM-dd string that was stored, keeping label and
                // data in step.
                btnBirthday.setText(register.getString("birthday"));
                checkValue();
            }
        }
    };

    /**
     * Cancelled or failed results are ignored; ChooseImageController handles chooser results and
     * hands the picked image to the cropper with a 1:1 aspect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            ChooseImageController.onActivityResult(requestCode, resultCode, data, imagePath, this,
                    new ChooseImageController.OnImageHandleListener() {
                        @Override
                        public void onHandled(String path) {
                            ImageCroperActivity.start(RegisterActivity.this, path, 1, 1, true);
                        }
                    });
            // Under request code 10005 the returned intent's data string is taken as the avatar
            // path; register and complete store it alike.
            if(requestCode == 10005){
                String path = data.getDataString();
                if(type == TYPE_REGISTER) {
                    register.put("pictures", path);
                }else if(type == TYPE_COMPLETE){
                    register.put("pictures", path);
                }

                ImageLoader.load(path, ivAvatar);
                tvWaCao.setText("哇靠！这头像太赞了！");

                // A picked avatar may be the last missing field, so the button state is
                // recomputed.
                checkValue();
            }
        }
    }

    /**
     * Register mode also requires phone and area code; both modes need nickname, pictures,
     * birthday and sex of 0 or 1. For example, with everything set but sex still -1 the button
     * stays disabled.
     */
    private void checkValue(){
        if(type == TYPE_REGISTER) {
            if (!TextUtils.isEmpty(register.getString("nickname"))
                    && !TextUtils.isEmpty(register.getMobilePhoneNumber())
                    && !TextUtils.isEmpty(register.getString("pictures"))
                    && !TextUtils.isEmpty(register.getString("areaCode"))
                    && !TextUtils.isEmpty(register.getString("birthday"))
                    && register.getInt("sex") >= 0 && register.getInt("sex") <= 1) {
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setEnabled(false);
            }
        }else if(type == TYPE_COMPLETE){
            if (!TextUtils.isEmpty(register.getString("nickname"))
                    && !TextUtils.isEmpty(register.getString("pictures"))
                    && !TextUtils.isEmpty(register.getString("birthday"))
                    && register.getInt("sex") >= 0 && register.getInt("sex") <= 1) {
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setEnabled(false);
            }
        }
    }

    /**
     * Uploads the local avatar first and signs up only after it succeeds, so the user is created
     * with a remote URL rather than a device path. Every failure path dismisses the progress
     * dialog and shows a toast.
     */
    private void register(){
        mProgressDialog.show();
        KeyboardMonitorLayout.hideKeyboard(this);
        // pictures here is the local path from onActivityResult; the uploaded file keeps that
        // file's name.
        File file = new File(register.getString("pictures"));
        try {
            final AVFile avFile = AVFile.withFile(file.getName(), file);
            avFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if(e == null) {
                        // Replaces the device path with the uploaded file's URL before sign-up, so
                        // the stored user points at the remote copy.
                        register.put("pictures", avFile.getUrl());
                        register.signUpInBackground(new SignUpCallback() {
                            @Override
                            public void done(final AVException e) {
                                // Dialog and toast work is posted to the UI thread.
                                RegisterActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (e == null) {
                                            mProgressDialog.dismiss();
                                            // Recorded only after a successful sign-up.
                                            AppKeeper.keepFirstRegister(true);
                                            showWelcomeDialog();
                                        } else {
                                            KToast.makeToastText(RegisterActivity.this, "注册失败, 错误码:" + e.getCode(), 999).show();
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }else {
                        mProgressDialog.dismiss();
                        // Code 124 and every other code show the same retry message.
                        switch (e.getCode()){
                            case 124:
                                KToast.showToastText(RegisterActivity.this, "上传头像失败，请重试...", 999);
                                break;
                            default:
                                KToast.showToastText(RegisterActivity.this, "上传头像失败，请重试...", 999);
                                break;
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
            KToast.showToastText(this, "上传头像失败，请重试...", 999);
        }

    }

    /**
     * Mirrors register but saves the existing user; the upload is skipped when pictures is empty
     * or already a remote URL.
     */
    private void complete(){
        KeyboardMonitorLayout.hideKeyboard(this);
        this.mProgressDialog.show();
        KeyboardMonitorLayout.hideKeyboard(this);
        if(TextUtils.isEmpty(register.getString("pictures")) || register.getString("pictures").startsWith("http")){
            register.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if(e == null){
                        mProgressDialog.dismiss();
                        showWelcomeDialog();
                    }else{
                        KToast.makeToastText(RegisterActivity.this, "提交资料失败，请重试", 999).show();
                        mProgressDialog.dismiss();
                    }
                }
            });
        }else {
            File file = new File(register.getString("pictures"));
            try {
                final AVFile avFile = AVFile.withFile(file.getName(), file);
                avFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            // As in register, the URL replaces the local path before the user is
                            // saved.
                            register.put("pictures", avFile.getUrl());
                            register.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null) {
                                        mProgressDialog.dismiss();
                                        showWelcomeDialog();
                                    } else {
                                        KToast.makeToastText(RegisterActivity.this, "提交资料失败，请重试", 999).show();
                                        mProgressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            mProgressDialog.dismiss();
                            KToast.showToastText(RegisterActivity.this, "上传头像失败，请重试...", 999);
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                KToast.showToastText(this, "上传头像失败，请重试...", 999);
            }
        }
    }

    /**
     * Shown only after a successful submit. The image closes on tap, on an outside touch or after
     * 3000 ms via the Handler; any dismissal finishes this screen and opens IndexActivity.
     */
    private void showWelcomeDialog(){
        // Set before finish so onDestroy sees a finished profile and keeps the user logged in.
        canEntry = true;
        final Dialog dialog = new Dialog(this, R.style.KIND_Dialog_NoTitle_NoBackground);
        // A Handler built with no looper binds to the looper of the thread calling
        // showWelcomeDialog.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
            }
        };

        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.welcome_to_kind);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(iv);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RegisterActivity.this.finish();
                IndexActivity.start(RegisterActivity.this);
            }
        });
        dialog.show();
        // The message content is ignored; handleMessage just dismisses the dialog.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * One-button alert that only dismisses itself; the sex was already stored before it appears.
     */
    private void showChooseSexDialog(){
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_message_choose_sex)
                .setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
