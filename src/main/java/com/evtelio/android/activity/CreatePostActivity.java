/*
 * Lets the user compose a post from a picked and cropped image, an optional caption and an
 * optional tag, then uploads the image as an AVFile and calls the "postCreate" cloud function with
 * its URL. The picture view's tag holds the chosen image path and serves as the single record that
 * a picture exists; it is checked on cancel, on validation, on save and on upload. The tag field
 * drives two suggestion lists: saved local tags while it is empty, and a debounced, paged
 * "searchPostTag" lookup once it has text, with the paging cursor kept in the remote list view's
 * tag. A successful post broadcasts "Action.POSTING" and closes the screen.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.PostTagTipsAdapter;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KPost;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.CheckUtils;
import com.evtelio.android.util.Locator;
import com.evtelio.android.widget.AutoLoadListView;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;
import com.evtelio.android.widget.SquareImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新建一条帖子
 */
public class CreatePostActivity extends BaseActivity {

    /**
     * Views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.editText_content) EditText edtContent;
    @Bind(R.id.imageView_picture) SquareImageView ivPicture;
    @Bind(R.id.textView_count) KTextView tvCount;
    @Bind(R.id.frame_sync) View frameSync;
    @Bind(R.id.switch_sync) SwitchCompat switchSync;
    @Bind(R.id.frame_tag) View frameTag;
    @Bind(R.id.editText_tag) EditText edtTag;
    @Bind(R.id.textView_tag_count) TextView tvTagCount;
    @Bind(R.id.listView_local_tag) ListView lvLocalTags;
    @Bind(R.id.listView_remote_tag) AutoLoadListView lvRemoteTags;

    /**
     * Path returned by the image chooser when it opens; it is handed back to ChooseImageController
     * in onActivityResult so the chooser can locate its output.
     */
    private String imagePath;
    /**
     * Values of the "type" intent extra; TYPE_SAME makes a tag mandatory and marks the post as
     * similar.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_SAME = 1;
    /**
     * 1：相似问题
     */
    private int mType = 0;

    /**
     * Passing a null tag leaves the tag field empty and editable, because onCreate's getString
     * default turns the stored null into "".
     */
    public static void startForPost(Context context) {
        CreatePostActivity.startForPost(context, null);
    }

    public static void startForSame(Context context){
        CreatePostActivity.startForSame(context, null);
    }

    /**
     * Always puts both "type" and "tag" extras, so onCreate's bundle is never without them when
     * started through these helpers.
     */
    public static void startForPost(Context context, String tag) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("type", TYPE_POST);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    public static void startForSame(Context context, String tag){
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("type", TYPE_SAME);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_picture:
                    // The returned path is kept so the later activity result can be matched to the
                    // file the chooser wrote.
                    imagePath = ChooseImageController.showImageChooser(CreatePostActivity.this);
                    break;
            }
        }
    };

    private ProgressDialog pDialog = null;
    private String mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String content = null, picture = null;
        // Saved state wins over the intent, so a recreated screen restores its text and picture
        // instead of reopening the chooser.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle.containsKey("Extra.CONTENT")) {
            content = bundle.getString("Extra.CONTENT");
        }
        if (bundle.containsKey("Extra.PICTURE")) {
            picture = bundle.getString("Extra.PICTURE");
        }
        mType = bundle.getInt("type", TYPE_POST);
        // A null stored value also yields "", e.g. startForPost(context) gives mTag "".
        mTag = bundle.getString("tag", "");

        initKindBar();
        setContentView(R.layout.activity_create_post);
        // Binding must precede every view access below.
        ButterKnife.bind(this);

        frameSync.setVisibility(mType == TYPE_POST ? View.VISIBLE : View.GONE);
        // At this point the switch still has its layout state, since its listener is attached only
        // further down.
        frameTag.setVisibility(mType == TYPE_SAME || switchSync.isChecked() ? View.VISIBLE : View.GONE);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getText(R.string.sending));

        // A restored picture is reloaded as a thumbnail; without one the chooser opens at once, so
        // a fresh screen starts by picking an image.
        if (!TextUtils.isEmpty(picture)) {
            ivPicture.setTag(picture);
            KImageLoader.load(picture, ivPicture, KImageLoader.ImageSize.THUMBNAIL);
        } else {
            imagePath = ChooseImageController.showImageChooser(this);
        }

        edtTag.setText(mTag);
        // A tag passed in by the caller is fixed; only an empty preset leaves the field editable.
        edtTag.setEnabled(TextUtils.isEmpty(mTag));
        // INVISIBLE rather than GONE keeps the list's layout space while it is hidden.
        lvLocalTags.setVisibility((mType == TYPE_SAME && edtTag.isEnabled())
                || (mType == TYPE_POST && switchSync.isChecked()) ? View.VISIBLE : View.INVISIBLE);

        edtContent.setText(content);

        ivPicture.setOnClickListener(mOnClickListener);
        switchSync.setOnCheckedChangeListener(onSyncCheckedListener);
        edtContent.addTextChangedListener(mContentWatcher);
        edtTag.addTextChangedListener(mTagWatcher);

        lvLocalTags.setDivider(null);
        lvLocalTags.setDividerHeight(0);
        lvLocalTags.setOnItemClickListener(mOnLocalClickListener);
        lvLocalTags.setOnTouchListener(mOnListTouch);
        // The adapter must exist before loadLocalPostTag fills it, and the header it may add is
        // attached before setAdapter, which older ListView versions require.
        localTagsAdapter = new PostTagTipsAdapter(this);
        loadLocalPostTag();
        lvLocalTags.setAdapter(localTagsAdapter);

        lvRemoteTags.setDivider(null);
        lvRemoteTags.setDividerHeight(0);
        lvRemoteTags.setEndlessListener(mEndlessListener);
        lvRemoteTags.setOnItemClickListener(mOnRemoteClickListener);
        lvRemoteTags.setOnTouchListener(mOnListTouch);
        remoteTagsAdapter = new PostTagTipsAdapter(this);
        lvRemoteTags.setAdapter(remoteTagsAdapter);

        // Runs last so that any blocking dialog appears over a fully built screen.
        checkCreateNum();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("Extra.CONTENT", edtContent.getText().toString());
        // The picture tag is stored so that the check in onCreate skips the chooser after
        // recreation.
        outState.putString("Extra.PICTURE", (String) ivPicture.getTag());
        outState.putInt("type", mType);
        outState.putString("tag", mTag);
        super.onSaveInstanceState(outState);
    }

    private void initKindBar() {
        getKindBar().setAsUp(true);
        getKindBar().setRightTitle("上传");
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting happens only after validation passes; doPost assumes a picture path is
                // present.
                if (checkValues()) doPost();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CreatePostActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CreatePostActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling any picker or cropper while no picture is set closes the screen, since a post
        // can't exist without an image.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (TextUtils.isEmpty((String) ivPicture.getTag())) finish();
        } else if (resultCode == Activity.RESULT_OK) {
            // result of the image cropper
            if (requestCode == 10005) {
                // The cropper's result URI string becomes the picture tag, replacing any earlier
                // choice.
                String fileUrl = data.getDataString();
                ivPicture.setTag(fileUrl);
                KImageLoader.load(fileUrl, ivPicture, KImageLoader.ImageSize.THUMBNAIL);
            } else {
                // Any other successful result is treated as the chooser's output; the handled file
                // goes on to the cropper, whose result comes back through the branch above.
                ChooseImageController.onActivityResult(requestCode, resultCode, data, imagePath, this,
                        new ChooseImageController.OnImageHandleListener() {
                            @Override
                            public void onHandled(String filePath) {
                                ImageCroperActivity.start(CreatePostActivity.this, filePath, 1, 1, true);
                            }
                        });
            }
        }
    }

    private void checkCreateNum() {
        KApi.callApi("postCreateNum", null, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException avException) {
                // Only error code 60020 blocks the screen; success and other errors leave it
                // usable.
                if (avException != null && avException.getCode() == 60020) {
                    showCannotCreateDialog(avException.getMessage());
                }
            }
        });
    }

    private void showCannotCreateDialog(String error) {
        // Not cancelable, so the user can leave only through the button, which also finishes the
        // activity.
        new AlertDialog.Builder(CreatePostActivity.this).setMessage(error).setCancelable(false)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    private CompoundButton.OnCheckedChangeListener onSyncCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Toggling sync shows or hides the tag area together with the local suggestions,
            // whatever text the tag field holds.
            frameTag.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            lvLocalTags.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Local holds saved tags; remote holds search results and is cleared on each fresh search.
     */
    private PostTagTipsAdapter localTagsAdapter, remoteTagsAdapter;

    private View.OnTouchListener mOnListTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Touching either suggestion list hides the keyboard; returning false lets the
                // list still scroll and handle clicks.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return false;
        }
    };

    private TextWatcher mContentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp tracks the text finally shown, so the counter reflects the cut value after
            // truncation.
            String temp = s.toString();
            try {
                // Too-long text is cut to 24 units as counted by CheckUtils. The nested setText
                // fires this watcher again, but the cut text passes the check, so it runs only one
                // extra time.
                if (!CheckUtils.checkInputLength(s.toString(), 24)) {
                    KToast.showToastText(CreatePostActivity.this, getString(R.string.topic_error_too_long, 24));
                    temp = CheckUtils.cutValueLength(s.toString(), 24);
                    int tempSelection = temp.length();
                    edtContent.setText(temp);
                    // setText moves the cursor to the start; placing it at the end keeps typing
                    // natural.
                    edtContent.setSelection(tempSelection);
                }
                // 自动计数
                tvCount.setText("" + (24 - CheckUtils.getInputLength(temp)));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The only message the handler receives; removing it by this id cancels a pending search.
     */
    private static final int MSG_TAG = 0;

    /**
     * Set while a search request is in flight so scrolling can't start an overlapping page load.
     */
    private boolean isLoading = false;

    private EndlessListener mEndlessListener = new EndlessListener() {
        @Override
        public void onLoadMore() {
            // A null list tag means no page cursor has arrived yet, so there is nothing more to
            // load.
            if (lvRemoteTags.getTag() != null && !isLoading) {
                loadRemotePostTag(false);
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every delayed message starts a fresh first-page search for the current field text.
            loadRemotePostTag(true);
        }
    };

    private TextWatcher mTagWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Cancels the pending search on each edit, so a burst of typing sends one request 500
            // ms after the last change.
            handler.removeMessages(MSG_TAG);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // Non-empty text swaps local suggestions for remote results; clearing the field swaps
            // them back without a request.
            if (temp.length() > 0) {
                lvRemoteTags.setVisibility(View.VISIBLE);
                lvLocalTags.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(MSG_TAG, 500);
            } else {
                lvRemoteTags.setVisibility(View.GONE);
                lvLocalTags.setVisibility(View.VISIBLE);
            }
            try {
                // Same truncation and counting as the caption watcher, with a limit of 15; e.g. a
                // measured length of 15 shows "0".
                if (!CheckUtils.checkInputLength(s.toString(), 15)) {
                    KToast.showToastText(CreatePostActivity.this, getString(R.string.topic_error_too_long, 15));
                    temp = CheckUtils.cutValueLength(s.toString(), 15);
                    int tempSelection = temp.length();
                    edtTag.setText(temp);
                    edtTag.setSelection(tempSelection);
                }
                // 自动计数
                tvTagCount.setText("" + (15 - CheckUtils.getInputLength(temp)));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    private void loadLocalPostTag() {
        // The header is added only when at least one saved tag exists; visible tags are listed
        // before invisible ones.
        if (PostTagController.loadPostTagsInvisible(false).size() > 0
                || PostTagController.loadPostTagsVisible(false).size() > 0) {
            localTagsAdapter.addAll(PostTagController.loadPostTagsVisible(false));
            localTagsAdapter.addAll(PostTagController.loadPostTagsInvisible(false));
            View headerView = View.inflate(this, R.layout.item_post_tag_tips, null);
            TextView tvTag = (TextView) headerView.findViewById(R.id.textView_tag);
            tvTag.setText("关注过的标签:");
            tvTag.setTextColor(Color.parseColor("#333333"));
            lvLocalTags.addHeaderView(headerView);
        }
    }

    private AdapterView.OnItemClickListener mOnLocalClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The header row takes position 0 when present, so positions are shifted back and a
            // header click gives a negative value that is ignored.
            int position = i - lvLocalTags.getHeaderViewsCount();
            if (position >= 0) {
                PostTag tag = localTagsAdapter.getItem(position);
                edtTag.setText(tag.getName());
            }
        }
    };

    private AdapterView.OnItemClickListener mOnRemoteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The remote list has no header, so the position maps directly to the adapter.
            PostTag tag = remoteTagsAdapter.getItem(i);
            edtTag.setText(tag.getName());
        }
    };

    /**
     * reload starts from the first page without a cursor; otherwise the stored "sid" asks for the
     * next page of the same query.
     */
    private void loadRemotePostTag(final boolean reload) {
        isLoading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("tag", edtTag.getText().toString().trim());
        if (!reload) {
            if (lvRemoteTags.getTag() != null && lvRemoteTags.getTag() instanceof String) {
                params.put("sid", lvRemoteTags.getTag());
            }
        }
        KApi.callApi("searchPostTag", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException avException) {
                // Cleared on every response, including failures, so later scroll events may retry.
                isLoading = false;
                if (avException == null) {
                    // A reload empties the list when its response arrives, before results are
                    // matched against the field.
                    if (reload)
                        remoteTagsAdapter.clear();
                    HashMap<String, Object> result = (HashMap<String, Object>) object;
                    HashMap<String, Object> param = (HashMap<String, Object>) result.get("param");
                    // Results are kept only if the echoed query still equals the field's current
                    // trimmed text, which drops late answers to older queries.
                    if (!TextUtils.isEmpty(param.get("tag").toString())
                            && param.get("tag").toString().equals(edtTag.getText().toString().trim())) {
                        if (result.get("data") instanceof ArrayList) {
                            ArrayList<String> data = (ArrayList<String>) result.get("data");
                            // Notifications are paused while rows are added one by one, and
                            // re-enabled afterwards so the list redraws once.
                            remoteTagsAdapter.setNotifyOnChange(false);
                            for (String s : data) {
                                PostTag tag = new PostTag();
                                tag.setName(s);
                                remoteTagsAdapter.add(tag);
                            }
                            remoteTagsAdapter.setNotifyOnChange(true);
                            String sid = (String) result.get("sid");
                            // The new cursor is stored only with a valid data list; a null sid
                            // stops further paging.
                            lvRemoteTags.setTag(sid);
                        }
                    }
                }
            }
        });
    }

    private boolean checkValues() {
        // A picture is always required; a tag only when the post is marked similar.
        if (TextUtils.isEmpty((String) ivPicture.getTag())) {
            // These messages use 999 as the toast's extra argument.
            KToast.showToastText(CreatePostActivity.this, "请上传图片", 999);
            return false;
        }
        if ((mType == TYPE_SAME || switchSync.isChecked())
                && TextUtils.isEmpty(edtTag.getText().toString().trim())) {
            KToast.showToastText(CreatePostActivity.this, "请填写标签", 999);
            return false;
        }
        return true;
    }

    private void doPost() {
        pDialog.show();
        // The progress dialog is dismissed on every failure and completion path below, so it never
        // stays open.
        KeyboardMonitorLayout.hideKeyboard(this);

        // The picture tag is used as a local file path for the upload.
        File file = new File((String) ivPicture.getTag());
        try {
            final AVFile avFile = AVFile.withFile(file.getName(), file);
            avFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException avException) {
                    // The post is created only after the image upload succeeds, since it needs the
                    // stored file's URL.
                    if (avException == null) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("media", avFile.getUrl());
                        // The current location from Locator is sent with every post.
                        params.put("lat", Locator.getLocation().latitude);
                        params.put("lng", Locator.getLocation().longitude);
                        params.put("content", edtContent.getText().toString().trim());
                        // similar is 1 for TYPE_SAME or when syncing, else 0; the tag is sent
                        // either way, possibly empty.
                        if (mType == TYPE_SAME || switchSync.isChecked()) {
                            params.put("similar", 1);
                        } else {
                            params.put("similar", 0);
                        }
                        params.put("tag", edtTag.getText().toString().trim());
                        KApi.callApi("postCreate", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object object, AVException avException) {
                                pDialog.dismiss();
                                if (avException == null) {
                                    HashMap<String, Object> r = (HashMap<String, Object>) object;
                                    Gson gson = new Gson();
                                    // Gson round-trips the response map into a KPost, then the
                                    // AVOS fields are copied onto the same object.
                                    KPost post = gson.fromJson(gson.toJson(r), KPost.class);
                                    AVUtils.copyPropertiesFromMapToAVObject(r, post);
                                    KToast.showToastText(CreatePostActivity.this, R.string.success_send_post);
                                    Intent intent = new Intent("Action.POSTING");
                                    if (mType == TYPE_SAME || switchSync.isChecked()) {
                                        // The created post rides along in the broadcast only for
                                        // similar posts; plain posts send a bare notice.
                                        intent.putExtra(KPost.class.getSimpleName(), post);
                                    }
                                    // Restricted to receivers holding the app's broadcast
                                    // permission.
                                    sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                                    finish();
                                } else {
                                    KToast.showToastText(CreatePostActivity.this, avException.getMessage(),
                                            999);
                                }
                            }
                        });
                    } else {
                        pDialog.dismiss();
                        KToast.showToastText(CreatePostActivity.this, "上传图片失败，请再次尝试",
                                999);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
            KToast.showToastText(CreatePostActivity.this, "上传图片失败，请再次尝试",
                    999);
        }
    }

}
