/*
 * Screen for creating a topic inside a channel. The user picks a cover image, types a description
 * of up to 24 length units, and can choose a tag and, for channels whose topic type is not 1, a
 * chat count. The title bar's right action validates the input, uploads the image as an AVFile,
 * and calls the "topicCreate_V2" cloud function with the collected fields. On success it
 * broadcasts the created KTopic and closes. The listeners store their choices in shared fields
 * (pictureUrl, imagePath, tag, chatNum), which createTopic reads when it builds its request. The
 * channel and imagePath are kept across activity recreation through the saved instance state.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.TagAdapter;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.model.KTag;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.net.QiniuUpload;
import com.evtelio.android.util.CheckUtils;
import com.evtelio.android.util.Locator;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.KEditText;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.SquareImageView;
import com.evtelio.android.widget.TopicCountChooseView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the form state for one topic creation; the channel must be set before any view setup,
 * because the title bar and the count button both read it.
 */
public class CreateTopicActivity extends BaseActivity {

    private KEditText edtDescription;
    private SquareImageView ivCover;
    private KTextView tvCount;
    private TextView tvTag;
    private Button btnChooseCount;
    private TopicCountChooseView chooseTopicCount;
    private View bgChooseCount;
    /**
     * desc_value is assigned only inside checkValues, pictureUrl only from the image result,
     * imagePath from the image chooser, and tag from a tag click; createTopic reads all of them.
     */
    private String desc_value, pictureUrl, imagePath, tag;
    /**
     * Defaults to 3 and is shown as text on the count button; it is sent only when the channel's
     * topic type is not 1.
     */
    private int chatNum = 3;
    private ListView listView;
    private TagAdapter tagAdapter;
    private ProgressDialog dialog;
    private KTopicChannel channel;

    /**
     * The channel is stored under its class's simple name, the same key that onCreate and
     * onSaveInstanceState use, so the three places must stay in step.
     */
    public static void start(Context context, @NonNull KTopicChannel channel) {
        final Intent intent = new Intent(context, CreateTopicActivity.class);
        intent.putExtra(KTopicChannel.class.getSimpleName(), channel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the channel from the intent; a recreated activity reads it,
        // together with imagePath, from the saved bundle, so a pending image result can still find
        // its file path.
        if (savedInstanceState == null) {
            channel = getIntent().getParcelableExtra(KTopicChannel.class.getSimpleName());
        } else {
            channel = savedInstanceState.getParcelable(KTopicChannel.class.getSimpleName());
            imagePath = savedInstanceState.getString("imagePath");
        }
        // The layout must be inflated before initKindbar and initView, which look up views;
        // channel is already set here because initKindbar reads its name.
        setContentView(R.layout.activity_create_topic);
        initKindbar();
        initView();
        initDialog();
        tagAdapter = new TagAdapter(this);
        // The progress bar acts as the empty view, so a spinner shows until the tag query adds
        // items.
        listView.setEmptyView(findViewById(R.id.progressBar));
        listView.setAdapter(tagAdapter);
        listView.setOnItemClickListener(mOnTagClickListener);
        listView.setDividerHeight(0);
        edtDescription.addTextChangedListener(mWatcher);
        ivCover.setOnClickListener(mOnClickListener);
        bgChooseCount.setOnClickListener(mOnClickListener);
        btnChooseCount.setOnClickListener(mOnClickListener);
        btnChooseCount.setText("" + chatNum);
        chooseTopicCount.setOnCountChoose(mOnCountChoose);
        // Topic type 1 hides the count chooser; createTopic leaves chatNum out for the same type.
        btnChooseCount.setVisibility(channel.getTopicType() ==1 ? View.GONE : View.VISIBLE);
        // Starts the tag query right away, so cached tags can appear before network ones arrive.
        loadCacheTags();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The chosen picture URI is not saved here, only the channel and imagePath.
        outState.putParcelable(KTopicChannel.class.getSimpleName(), channel);
        outState.putString("imagePath", imagePath);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        bgChooseCount = findViewById(R.id.imageView_bg);
        ivCover = (SquareImageView) findViewById(R.id.imageView_cover);
        ivCover.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_10));
        edtDescription = (KEditText) findViewById(R.id.editText_description);
        tvCount = (KTextView) findViewById(R.id.textView_count);
        tvTag = (TextView) findViewById(R.id.textView_tag);
        listView = (ListView) findViewById(R.id.listView);
        btnChooseCount = (Button) findViewById(R.id.button_topic_count);
        chooseTopicCount = (TopicCountChooseView) findViewById(R.id.choose_topic_count);
    }

    private void initDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.message_creating_group));
        dialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CreateTopicActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CreateTopicActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initKindbar() {
        // The right action creates only when checkValues passes, and checkValues also fills
        // desc_value for createTopic.
        getKindBar().setTitle(channel.getName());
        getKindBar().setRightTitle("创建");
        getKindBar().setRightActionClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkValues()) {
                    createTopic();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog and then follows one of three exits: upload failure, cloud
     * call result, or an exception while building the file. Each exit dismisses the dialog.
     */
    private void createTopic() {
        dialog.show();
        try {
            // Resolves the chosen URI to a local file through QiniuUpload.getUploadPath; any
            // exception from this or from AVFile.withFile lands in the catch below.
            final File file = new File(QiniuUpload.getUploadPath(this, pictureUrl));
            final AVFile avFile = AVFile.withFile(file.getName(), file);
            avFile.saveInBackground(new SaveCallback() {

                @Override
                public void done(AVException e) {
                    if (e == null) {
                        // The request is built only after the upload succeeds, because it needs
                        // the uploaded file's URL.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("name", desc_value);
                        params.put("picture", avFile.getUrl());
                        params.put("cityName", Locator.getCityName());
                        params.put("lat", Locator.getLocation().latitude);
                        params.put("lng", Locator.getLocation().longitude);
                        // City coordinates are optional; when the city location is null, only the
                        // raw lat/lng are sent.
                        if (Locator.getCityLocation() != null) {
                            params.put("cityLat", Locator.getCityLocation().latitude);
                            params.put("cityLng", Locator.getCityLocation().longitude);
                        }
                        params.put("channelId", channel.getChannelId());
                        params.put("topicType", channel.getTopicType());
                        // An empty or unset tag is left out of the request entirely.
                        if (!TextUtils.isEmpty(tag)) {
                            params.put("tag", tag);
                        }
                        if (channel.getTopicType() !=1) {
                            params.put("chatNum", chatNum);
                        }
                        // The cloud function returns a map that is cast and copied into a new
                        // KTopic.
                        KApi.callApi("topicCreate_V2", params,
                                new FunctionCallback<Object>() {

                                    @Override
                                    public void done(Object group, AVException e) {
                                        dialog.dismiss();
                                        if (e == null) {
                                            @SuppressWarnings("unchecked")
                                            HashMap<String, Object> hGroup = (HashMap<String, Object>) group;
                                            // geoPoint is removed so that it is not copied into
                                            // the KTopic by the property copy below.
                                            hGroup.remove("geoPoint");
                                            final KTopic newGroup = new KTopic();
                                            final HashMap<String, Object> tGroup = hGroup;
                                            AVUtils.copyPropertiesFromMapToAVObject(tGroup, newGroup);
                                            // The broadcast requires the app's permission, so only
                                            // receivers that hold it get the new topic.
                                            Intent intent = new Intent("Action.TOPIC_CREATE");
                                            intent.putExtra(KTopic.class.getSimpleName(), newGroup);
                                            sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                                            LogUtils.d("Dev-Test", "Topic create : " + newGroup.getAttrExpireTime());
                                            finish();
                                        } else {
                                            e.printStackTrace();
                                            KToast.showToastText(CreateTopicActivity.this,
                                                    e.getMessage(),
                                                    999);
                                        }
                                    }
                                });
                    } else {
                        dialog.dismiss();
                        e.printStackTrace();
                        KToast.showToastText(CreateTopicActivity.this,
                                "上传图片失败，错误码:" + e.getCode(),
                                999);
                    }
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            KToast.showToastText(CreateTopicActivity.this,
                    "获取图片失败",
                    999);
        }
    }

    /**
     * Description is checked before picture. Because of trim, a description of only spaces fails
     * the check and shows the empty-description toast.
     */
    private boolean checkValues() {
        desc_value = edtDescription.getText().toString().trim();
        if (TextUtils.isEmpty(desc_value)) {
            KToast.showToastText(this, R.string.error_empty_group_desciption,
                    999);
            return false;
        }
        if (TextUtils.isEmpty(pictureUrl)) {
            KToast.showToastText(this, R.string.error_empty_group_picture, 999);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open count chooser; only when the backdrop is hidden does it leave
        // the screen.
        if (bgChooseCount.getVisibility() == View.VISIBLE) {
            bgChooseCount.setVisibility(View.GONE);
            chooseTopicCount.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling request 10005 reopens the gallery picker instead of leaving the screen
        // without an image.
        if (resultCode == RESULT_CANCELED
                && requestCode == 10005) {
            ChooseImageController.chooseImageFromGallery(this);
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 10005) {
                // For request 10005 the returned data string is taken as the final image URI; it
                // becomes both the preview and pictureUrl.
                String uri = data.getDataString();
                KImageLoader.load(uri, ivCover, KImageLoader.ImageSize.THUMBNAIL);
                pictureUrl = uri;
                // The keyboard is shown only when a non-empty URI came back, moving the user on to
                // typing the description.
                if (!TextUtils.isEmpty(pictureUrl)) {
                    showSoftKeyboard();
                }
            } else {
                // Any other successful result is handled by ChooseImageController using the saved
                // imagePath, and the resulting URI is passed to ImageCroperActivity.
                ChooseImageController.onActivityResult(requestCode, resultCode, data, imagePath,
                        this,
                        new ChooseImageController.OnImageHandleListener() {

                            @Override
                            public void onHandled(String uri) {
                                ImageCroperActivity.start(CreateTopicActivity.this,
                                        uri,
                                        1, 1, true);
                            }
                        });
            }
        }
    }

    private void showSoftKeyboard() {
        edtDescription.setFocusable(true);
        edtDescription.setFocusableInTouchMode(true);
        edtDescription.requestFocus();
        // The keyboard request runs 500 ms after focus is requested, through a Handler on the
        // thread that called showSoftKeyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edtDescription.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edtDescription, 0);
            }
        }, 500);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves three views and tells them apart by view id; other ids do
            // nothing.
            switch (v.getId()) {
                case R.id.imageView_cover:
                    // The returned path is kept so onActivityResult can pass it on, and it is
                    // saved across recreation.
                    imagePath = ChooseImageController.showImageChooser(CreateTopicActivity.this);
                    break;

                case R.id.button_topic_count:
                    bgChooseCount.setVisibility(View.VISIBLE);
                    chooseTopicCount.show();
                    break;

                // A tap on the dimmed backdrop closes the chooser, the same way Back does.
                case R.id.imageView_bg:
                    bgChooseCount.setVisibility(View.GONE);
                    chooseTopicCount.hide();
                    break;

                default:
                    break;
            }

        }
    };

    private TopicCountChooseView.OnCountChoose mOnCountChoose = new TopicCountChooseView.OnCountChoose() {

        @Override
        public void choose(int count) {
            // Hides the backdrop, stores the count and shows it on the button as text.
            bgChooseCount.setVisibility(View.GONE);
            chatNum = count;
            btnChooseCount.setText("" + chatNum);
        }
    };

    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // When the text is longer than 24 units, it is cut and written back. setText runs this
        // watcher again, and on that second pass the cut text passes the check. The cursor is then
        // moved to the end. The counter shows the remaining length, for example 24 − 20 = 4.
        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            try {
                if (!CheckUtils.checkInputLength(s.toString(), 24)) {
                    KToast.showToastText(CreateTopicActivity.this,
                            getString(R.string.topic_error_too_long,
                                    24));
                    temp = CheckUtils.cutValueLength(s.toString(), 24);
                    int tempSelection = temp.length();
                    edtDescription.setText(temp);
                    edtDescription.setSelection(tempSelection);
                }
                tvCount.setText(""
                        + (24 - CheckUtils.getInputLength(temp)));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    private AdapterView.OnItemClickListener mOnTagClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks the row as checked in the adapter and stores the tag's name for the request.
            tagAdapter.setCheck(position);
            setTag(((KTag) tagAdapter.getItem(position)).getName());
        }
    };

    /**
     * Loads tags whose status and type are both 0, with rows that have isTop first. With
     * CACHE_THEN_NETWORK the callback can run twice, once for cached data and once for network
     * data.
     */
    private void loadCacheTags() {
        AVQuery<KTag> query = AVQuery.getQuery(KTag.class);
        query.whereEqualTo("status", 0);
        query.orderByDescending("isTop");
        query.whereEqualTo("type", 0);
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.findInBackground(new FindCallback<KTag>() {

            @Override
            public void done(List<KTag> list, AVException e) {
                if (e == null) {
                    // Clearing before each fill keeps the second callback from adding duplicate
                    // tags to the first.
                    tagAdapter.clear();
                    for (int i = 0; i < list.size(); i++) {
                        tagAdapter.add(list.get(i));
                    }
                }
            }
        });
    }

    /**
     * The label shows the name with a "#" prefix, while the bare name is what gets sent.
     */
    private void setTag(String tag) {
        tvTag.setText("#" + tag);
        this.tag = tag;
    }
}
