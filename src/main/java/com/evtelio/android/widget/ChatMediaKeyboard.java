package com.evtelio.android.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.GraffitiActivity;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.model.KTopic;

import java.util.HashMap;

/**
 * 聊天输入区下方的键盘: 表情键盘或多媒体面板(加时间, 照片, 拍照, 涂鸦)
 */
public class ChatMediaKeyboard extends FrameLayout implements View.OnClickListener {

    private ChatPhizKeyboard chatPhizKeyboard;
    private View mediaView;
    private RingWidget mediaAddHP;
    private View mediaPhoto;
    private View mediaCamera;
    private View mediaGraffiti;

    private Fragment fragment;
    private String imagePath;

    public ChatMediaKeyboard(Context context) {
        super(context);
        init();
    }

    public ChatMediaKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.widget_chat_media_keyboard, this);
        chatPhizKeyboard = (ChatPhizKeyboard) findViewById(R.id.chat_phiz_keyboard);
        mediaView = findViewById(R.id.media_view);
        mediaAddHP = (RingWidget) findViewById(R.id.media_add_hp);
        mediaPhoto = findViewById(R.id.media_photo);
        mediaCamera = findViewById(R.id.media_camera);
        mediaGraffiti = findViewById(R.id.media_graffiti);

        mediaPhoto.setOnClickListener(this);
        mediaCamera.setOnClickListener(this);
        mediaGraffiti.setOnClickListener(this);
        mediaAddHP.setAddHPListener(new RingWidget.AddHPListener() {
            @Override
            public void onAdded(HashMap<String, Object> result) {
                if (result != null && result.get("addTotalTime") != null) {
                    mediaAddHP.setTips(result.get("addTotalTime").toString());
                }
                // 刷新聊天室剩余时间
                getContext().sendBroadcast(new Intent("Action.CMD_TOPIC_ADD_TIME"), Application.BROADCAST_PERMISSION);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (fragment == null) return;
        switch (v.getId()) {
            case R.id.media_photo:
                ChooseImageController.chooseImageFromGallery(fragment);
                break;
            case R.id.media_camera:
                imagePath = ChooseImageController.chooseImageFromCamera(fragment);
                break;
            case R.id.media_graffiti:
                GraffitiActivity.start(fragment);
                break;
        }
    }

    public void setInput(EditText input) {
        chatPhizKeyboard.setInput(input);
    }

    public void setInFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 拍照保存的路径
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setGifPhizClickListener(ChatPhizKeyboard.OnExtPhizClickListener listener) {
        chatPhizKeyboard.setOnExtPhizClickListener(listener);
    }

    public void setKTopic(KTopic topic) {
        mediaAddHP.setTopic(topic);
    }

    public void hideAddHPButton() {
        mediaAddHP.setVisibility(GONE);
    }

    public void initGif() {
        chatPhizKeyboard.initGif();
    }

    /**
     * 隐藏文字表情组, 只留gif
     */
    public void hidePhiz() {
        chatPhizKeyboard.groupsWrap.getChildAt(0).setVisibility(GONE);
    }

    public ChatPhizKeyboard getChatPhizKeyboard() {
        return chatPhizKeyboard;
    }

    public void showChatPhizKeyboard() {
        mediaView.setVisibility(GONE);
        chatPhizKeyboard.setVisibility(VISIBLE);
    }

    public boolean isChatPhizKeyboardVisible() {
        return mediaView.getVisibility() != VISIBLE;
    }

    public void showMediaView() {
        chatPhizKeyboard.setVisibility(GONE);
        mediaView.setVisibility(VISIBLE);
    }

    public boolean isMediaViewVisible() {
        return mediaView.getVisibility() == VISIBLE;
    }

    public View getMediaAddHP() {
        return mediaAddHP;
    }

    public View getMediaPhoto() {
        return mediaPhoto;
    }

    public View getMediaCamera() {
        return mediaCamera;
    }

    public View getMediaGraffiti() {
        return mediaGraffiti;
    }
}
