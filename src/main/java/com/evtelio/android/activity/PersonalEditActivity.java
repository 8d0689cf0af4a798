/*
 * Edits a profile held as a KUser. The user arrives as an intent extra or from saved state. Each
 * text row opens ValueInputActivity, and the returned title and value pair is written back into
 * the user and redrawn. The photo grid can add pictures to the user's picture list, move one to
 * the front or delete one. Nothing is sent to the server until the right bar action calls update,
 * which saves the whole user in the background, broadcasts it and closes the screen; back and the
 * left bar action only finish. The grid, the text rows, the context menu and the save all read
 * mUser, and it is put into the saved-instance bundle so edits outlive recreation.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.adapter.GalleryAdapter;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.DateUtil;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.WrappableGridView;
import com.umeng.analytics.MobclickAgent;

public class PersonalEditActivity extends BaseActivity {

    private Context mContext;
    /**
     * The profile being edited. Every edit changes this object and update() saves it, so it must
     * be non-null once onCreate has read it.
     */
    private KUser mUser;

    private WrappableGridView gvPictures;
    private GalleryAdapter picturesAdapter;

    private TextView tvSign;
    private TextView tvName;
    private TextView tvBirthday;
    private TextView tvHobby;
    private TextView tvJob;
    private TextView tvLocation;
    private TextView tvCompany;
    private TextView tvSchool;

    private ProgressDialog mProgressDialog;

    /**
     * Path returned by ChooseImageController.showImageChooser when the chooser opens. It is kept
     * across recreation and handed back to ChooseImageController.onActivityResult so the chosen
     * image can be resolved.
     */
    private String imagePath;

    private static final String PARAM_MEMBER_USER = "Param.MEMBER_USER";
    private static final String PARAM_ORIGIN_USER = "Param.ORIGIN_USER";

    /**
     * Puts the user under the key KUser's simple name, the same key onCreate reads; this variant
     * asks for no result.
     */
    public static void start(Activity activity, KUser user)
    {
        Intent intent = new Intent(activity, PersonalEditActivity.class);
        intent.putExtra(KUser.class.getSimpleName(), user);
        activity.startActivity(intent);
    }

    /**
     * Works like the Activity variant but starts through the fragment for a result with request
     * code 0, so the fragment's onActivityResult runs when the editor closes.
     */
    public static void start(Fragment fragment, KUser user)
    {
        Intent intent = new Intent(fragment.getActivity(), PersonalEditActivity.class);
        intent.putExtra(KUser.class.getSimpleName(), user);
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initKindBar();

        setContentView(R.layout.activity_personal_edit_);

        mContext = this;
        // A saved bundle wins over the launch intent so that edits made before recreation are
        // kept. If neither holds a user, the setTitle call below fails on null.
        if (savedInstanceState != null)
            mUser = savedInstanceState.getParcelable(KUser.class.getSimpleName());
        else
            mUser = getIntent().getParcelableExtra(KUser.class.getSimpleName());
        if (savedInstanceState != null)
            imagePath = savedInstanceState.getString("imagePath");

        // The title is taken from the nickname once, at creation; later nickname edits update only
        // the name row, not the title.
        setTitle(mUser.getNickName());

        // Views must be bound before initData fills them and before the grid gets its adapter and
        // context menu.
        initView();
        initDialog();
        initData();

        registerForContextMenu(gvPictures);
                // The adapter is built from the user's own picture list. insertPic and removePic
                // change that list and then call init with it again to refresh the grid.
                picturesAdapter = new GalleryAdapter(PersonalEditActivity.this, mUser.getAllPictures());
        gvPictures.setAdapter(picturesAdapter);
        gvPictures.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Page start and end calls are paired across onResume and onPause, so each visible span is
        // recorded once.
        MobclickAgent.onPageStart(PersonalEditActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd(PersonalEditActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row passes its title string, which onActivityResult later matches to choose the
            // setter, so a title changed here must change there too. The birthday row passes 1
            // where the others pass 0, and the name row passes 15 where the others pass 30.
            switch (v.getId())
            {
                case R.id.row_sign:
                    ValueInputActivity.start(PersonalEditActivity.this, "个人签名", mUser.getSignature(), 0, 30);
                    break;

                case R.id.row_name:
                    ValueInputActivity.start(PersonalEditActivity.this, "昵称", mUser.getNickName(), 0, 15);
                    break;

                case R.id.row_birthday:
                    ValueInputActivity.start(PersonalEditActivity.this, "生日", mUser.getBirthday(), 1, 30);
                    break;

                case R.id.row_hobby:
                    ValueInputActivity.start(PersonalEditActivity.this, "兴趣爱好", mUser.getHobby(), 0, 30);
                    break;

                case R.id.row_job:
                    ValueInputActivity.start(PersonalEditActivity.this, "职业", mUser.getJob(), 0, 30);
                    break;

                case R.id.row_location:
                    ValueInputActivity.start(PersonalEditActivity.this, "所在地", mUser.getLocation(), 0, 30);
                    break;

                case R.id.row_company:
                    ValueInputActivity.start(PersonalEditActivity.this, "公司", mUser.getCompany(), 0, 30);
                    break;

                case R.id.row_school:
                    ValueInputActivity.start(PersonalEditActivity.this, "学校", mUser.getSchool(), 0, 30);
                    break;
            }
        }
    };

    private void initView()
    {
        gvPictures = (WrappableGridView) findViewById(R.id.gridView_picture);

        tvSign = (TextView) findViewById(R.id.textView_sign);
        tvName = (TextView) findViewById(R.id.textView_name);
        tvBirthday = (TextView) findViewById(R.id.textView_birthday);
        tvHobby = (TextView) findViewById(R.id.textView_hobby);
        tvJob = (TextView) findViewById(R.id.textView_job);
        tvLocation = (TextView) findViewById(R.id.textView_location);
        tvCompany = (TextView) findViewById(R.id.textView_company);
        tvSchool = (TextView) findViewById(R.id.textView_school);

        // Every row shares one listener, which switches on the row id.
        findViewById(R.id.row_birthday).setOnClickListener(mOnClickListener);
        findViewById(R.id.row_company).setOnClickListener(mOnClickListener);
        findViewById(R.id.row_hobby).setOnClickListener(mOnClickListener);
        findViewById(R.id.row_job).setOnClickListener(mOnClickListener);
        findViewById(R.id.row_location).setOnClickListener(mOnClickListener);
        findViewById(R.id.row_name).setOnClickListener(mOnClickListener);
        findViewById(R.id.row_school).setOnClickListener(mOnClickListener);
        findViewById(R.id.row_sign).setOnClickListener(mOnClickListener);
    }

    private void initDialog()
    {
        // One dialog is built up front and reused by each update call.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.uploading));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Storing mUser and imagePath keeps both unsaved edits and a pending chooser path when the
        // activity is recreated.
        outState.putParcelable(KUser.class.getSimpleName(), mUser);
        outState.putString("imagePath", imagePath);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onBackPressed() {
        // Back goes through the same exit path as the left bar action.
        exit();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        String url = picturesAdapter.getItem(info.position);
        // No menu for the "add" placeholder item
        if (mUser.getAllPictures().size() >= 1 && !url.equals("http://add")) {
            // Moving to the front is offered only for pictures not already first, and delete only
            // when at least two pictures exist, so the list is never emptied from here. For
            // example, with [a, b] a long press on a offers only delete, while on b it offers
            // both.
            if (info.position != 0)
                menu.add(Menu.NONE, R.id.action_set_avatar, Menu.NONE, getString(R.string.set_main_avatar));
            if(mUser.getAllPictures().size() >= 2)
                menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, getString(R.string.delete_photo));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The adapter position is used directly as an index into the user's picture list by
        // setAvatar and removePic.
        int position = info.position;
        switch (item.getItemId()) {
            case R.id.action_set_avatar:
                setAvatar(position);
                break;
            case R.id.action_delete:
                removePic(position);
                break;
            default:
                break;
        }
        return true;
    }

    private void initData()
    {
        // Every field follows one pattern. An empty value shows a default string in grey at the
        // text_22 pixel size, and a filled value shows the text in dark grey at text_30. This runs
        // again after each edit, so the rows always mirror mUser.
        if(TextUtils.isEmpty(mUser.getSignature()))
        {
            tvSign.setText(R.string.default_sign_txt);
            tvSign.setTextColor(Color.parseColor("#b4b4b4"));
            tvSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvSign.setText(mUser.getSignature());
            tvSign.setTextColor(Color.parseColor("#333333"));
            tvSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }

        if(TextUtils.isEmpty(mUser.getNickName()))
        {
            tvName.setText(R.string.default_name_txt);
            tvName.setTextColor(Color.parseColor("#b4b4b4"));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvName.setText(mUser.getNickName());
            tvName.setTextColor(Color.parseColor("#333333"));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }

        if(TextUtils.isEmpty(mUser.getBirthday()))
        {
            tvBirthday.setText(R.string.default_birthday_txt);
            tvBirthday.setTextColor(Color.parseColor("#b4b4b4"));
            tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvBirthday.setText(mUser.getBirthday());
            tvBirthday.setTextColor(Color.parseColor("#333333"));
            tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }

        if(TextUtils.isEmpty(mUser.getHobby()))
        {
            tvHobby.setText(R.string.default_hobby_txt);
            tvHobby.setTextColor(Color.parseColor("#b4b4b4"));
            tvHobby.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvHobby.setText(mUser.getHobby());
            tvHobby.setTextColor(Color.parseColor("#333333"));
            tvHobby.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }

        if(TextUtils.isEmpty(mUser.getLocation()))
        {
            tvLocation.setText(R.string.default_location_txt);
            tvLocation.setTextColor(Color.parseColor("#b4b4b4"));
            tvLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvLocation.setText(mUser.getLocation());
            tvLocation.setTextColor(Color.parseColor("#333333"));
            tvLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }

        if(TextUtils.isEmpty(mUser.getJob()))
        {
            tvJob.setText(R.string.default_job_txt);
            tvJob.setTextColor(Color.parseColor("#b4b4b4"));
            tvJob.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvJob.setText(mUser.getJob());
            tvJob.setTextColor(Color.parseColor("#333333"));
            tvJob.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }

        if(TextUtils.isEmpty(mUser.getCompany()))
        {
            // Unlike the other rows, an empty company shows blank text rather than a default
            // string, though it still takes the grey placeholder styling.
            tvCompany.setText("");
            tvCompany.setTextColor(Color.parseColor("#b4b4b4"));
            tvCompany.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvCompany.setText(mUser.getCompany());
            tvCompany.setTextColor(Color.parseColor("#333333"));
            tvCompany.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }

        if(TextUtils.isEmpty(mUser.getSchool()))
        {
            tvSchool.setText(R.string.default_school_txt);
            tvSchool.setTextColor(Color.parseColor("#b4b4b4"));
            tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_22));
        }
        else
        {
            tvSchool.setText(mUser.getSchool());
            tvSchool.setTextColor(Color.parseColor("#333333"));
            tvSchool.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.text_30));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result for request 10005 opens the gallery chooser again instead of leaving
        // the user on the form.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 10005) {
            ChooseImageController.chooseImageFromGallery(this);
        } else if (resultCode == RESULT_OK) {
            // Results for request 10011 carry title and value extras, and the title chooses which
            // field gets the value. A title that matches none leaves the user unchanged but still
            // redraws the rows.
            if (requestCode == 10011) {
                String title = data.getStringExtra("title");
                String value = data.getStringExtra("value");
                if ("个人签名".equals(title))
                    mUser.setSignature(value);
                if ("昵称".equals(title))
                    mUser.setNickName(value);
                if ("生日".equals(title))
                {
                    // The birthday text and its stamp are set together from the same value, so the
                    // two stay in step; this relies on DateUtil.parseDate accepting the string the
                    // input screen returns.
                    mUser.setBirthday(value);
                    mUser.setBirthdayStamp(DateUtil.parseDate(value).getTime());
                }
                if ("职业".equals(title))
                    mUser.setJob(value);
                if ("公司".equals(title))
                    mUser.setCompany(value);
                if ("所在地".equals(title))
                    mUser.setLocation(value);
                if ("学校".equals(title))
                    mUser.setSchool(value);
                if ("兴趣爱好".equals(title))
                    mUser.setHobby(value);
                initData();
            } else if (requestCode == 10005) {

                // A picture picked for request 10005 is added at the end of the list; with three
                // pictures it goes in at index 3.
                String uri = data.getDataString();
                insertPic(mUser.getAllPictures().size(), uri);

            } else {
                // Any other successful result is passed to ChooseImageController together with the
                // stored imagePath. The image it reports is then opened in ImageCroperActivity
                // with the arguments 1, 1 and true.
                ChooseImageController.onActivityResult(requestCode, resultCode, data, imagePath, this, new ChooseImageController.OnImageHandleListener() {
                    @Override
                    public void onHandled(String imageUri) {
                        ImageCroperActivity.start(PersonalEditActivity.this, imageUri, 1, 1, true);
                    }
                });
            }
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String url = picturesAdapter.getItem(position);
            // The add placeholder opens the image chooser and stores the path it returns, for use
            // when the result comes back.
            if("http://add".equals(url))
            {
                imagePath = ChooseImageController.showImageChooser(PersonalEditActivity.this);
            }
            else // 弹出设置头像或删除的菜单
            {
                view.performLongClick();
            }
        }
    };



    public void insertPic(int position, String uri)
    {
        // The position may equal the list size, which appends; a larger value makes List.add
        // throw.
        mUser.getAllPictures().add(position, uri);
        picturesAdapter.init(mUser.getAllPictures());
    }

    public void removePic(int position)
    {
        // Removes by index and refreshes the grid. The context menu offers this only when two or
        // more pictures exist.
        mUser.getAllPictures().remove(position);
        picturesAdapter.init(mUser.getAllPictures());
    }

    public void setAvatar(int position)
    {
        // Moves the chosen picture to the front by removing it and inserting it again at 0, which
        // shifts the pictures before it one place right. For example, [a, b, c] with position 2
        // becomes [c, a, b].
        String url = mUser.getAllPictures().get(position);
        mUser.getAllPictures().remove(position);
        insertPic(0, url);
    }

    private void initKindBar()
    {
        // The left bar action leaves through exit without saving, while the right bar action saves
        // through update.
        getKindBar().setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    private void update()
    {
        mProgressDialog.show();
        // The save runs in the background, and its callback dismisses the dialog first, whichever
        // way the save ends.
        mUser.saveInBackground(new SaveCallback()
        {
            @Override
            public void done(AVException e) {
                mProgressDialog.dismiss();
                // On success the updated user is broadcast as Action.USER_UPDATE, only to
                // receivers holding Application.BROADCAST_PERMISSION, and the screen closes. On
                // failure the screen stays open with its edits intact, so the save can be tried
                // again.
                if(e == null)
                {
                    KToast.showToastText(PersonalEditActivity.this, getString(R.string.change_success));
                    Intent intent = new Intent("Action.USER_UPDATE");
                    intent.putExtra(KUser.class.getSimpleName(), mUser);
                    PersonalEditActivity.this.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                    finish();
                }
                else
                {
                    KToast.showToastText(PersonalEditActivity.this, getString(R.string.change_failed), 999);
                }
            }
        });
    }

    private void exit()
    {
        // Finishes without saving or setting a result, so edits not yet saved through update are
        // never sent to the server.
        finish();
    }
}
