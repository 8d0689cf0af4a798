package com.evtelio.android.emchat.model;

import android.content.Context;

/**
 * KIND 的环信聊天设置：新消息声音、振动、扬声器
 */
public class KINDChatModel extends HXSDKModel {

    private boolean msgSound = true;
    private boolean msgVibrate = true;
    private boolean msgSpeaker = true;

    public KINDChatModel(Context context) {
    }

    public void setSettingMsgSound(boolean sound) {
        msgSound = sound;
    }

    public void setSettingMsgVibrate(boolean vibrate) {
        msgVibrate = vibrate;
    }

    public void setSettingMsgSpeaker(boolean speaker) {
        msgSpeaker = speaker;
    }
}
