/*
 * Turns chat input into outgoing messages for one conversation and drives hold-to-talk voice
 * recording. Every send method builds a KMessage, marks it as a group message when a chat room was
 * set, and passes it to sendMessage, which saves it, shows it through the adapter and then either
 * calls the "topicApproached" cloud function or sends it over the conversation. holdToTalk runs
 * the recording gesture: down starts AudioRecorder and a 100 ms timer, move switches the cancel
 * hint, up stops and sends, and the timer auto-sends at 60 seconds. Several methods also import
 * local-only notice messages into the conversation without sending anything.
 */
package com.evtelio.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.MessageAdapter;
import com.evtelio.android.fragment.PRDialogueFragment;
import com.evtelio.android.model.KApproached;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KFriend;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.AudioRecorder;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.KToast;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one conversation, its adapter and the recording overlay found in the fragment's view, so
 * the fragment's view must already exist when this is built.
 */
public class MessageSender {


    private Activity activity;
    private PRDialogueFragment fragment;
    private VoicePlaybackController playbackController;
    private KConversation conversation;
    private MessageAdapter adapter;


    /**
     * Set only through updateChatToObject; a null argument there leaves the current value in
     * place.
     */
    private KUser chatTo;
    private KTopic chatRoom;
    /**
     * Once a room is set this stays true, since nothing resets it, so every later text, voice,
     * emoticon, gif and image message is sent as GROUP.
     */
    private boolean isRoom = false;

    //------------- Voice  ---------------//

    private View vRecordVoice = null;
    /**
     * Overlay widgets looked up once in init(); the touch listener and timer update them from the
     * UI thread.
     */
    private ImageView volume = null;
    private TextView tips = null;
    private TextView seconds = null;
    /**
     * Recreated each time the overlay is shown; it is cancelled in several places, each guarded by
     * a catch because it may still be null or already cancelled.
     */
    private Timer secondTimer = null;

    /**
     * Elapsed recording seconds for the on-screen counter, stepped by 0.1 on each timer tick and
     * reset when the overlay is shown or hidden.
     */
    private float length = 0;
    /**
     * True while the finger is inside the overlay's bounds, meaning release will cancel; it also
     * stops the volume handler from replacing the cancel icon.
     */
    private boolean isInner = false;
    /**
     * Set on ACTION_DOWN and cleared once the gesture is handled; ACTION_UP does nothing when it
     * is false, so a recording already sent by the 60-second limit is not sent again.
     */
    private boolean canSendVoice = false;

    /**
     * Volume levels as 14 frames; the microphone handler uses msg.what as the index, so
     * AudioRecorder must report levels 0 to 13.
     */
    private int[] voiceDrawable = new int[]{
            R.drawable.voice_1,
            R.drawable.voice_2,
            R.drawable.voice_3,
            R.drawable.voice_4,
            R.drawable.voice_5,
            R.drawable.voice_6,
            R.drawable.voice_7,
            R.drawable.voice_8,
            R.drawable.voice_9,
            R.drawable.voice_10,
            R.drawable.voice_11,
            R.drawable.voice_12,
            R.drawable.voice_13,
            R.drawable.voice_14
    };


    /**
     * 发送时提醒外部操作
     */
    public interface SendListener {
        void onSend();
    }

    /**
     * Only one listener is kept; a later setSendListener call replaces it, and null turns the
     * callback off.
     */
    private SendListener mSendListener = null;

    /**
     * Stores the collaborators, then init() binds the overlay and registers the volume handler, so
     * the fragment must already have its view.
     */
    public MessageSender(Activity activity, PRDialogueFragment fragment,
                         VoicePlaybackController playbackController, KConversation conversation,
                         MessageAdapter adapter) {
        this.activity = activity;
        this.fragment = fragment;
        this.playbackController = playbackController;
        this.conversation = conversation;
        this.updateChatToObject(chatTo, chatRoom);
        this.adapter = adapter;
        init();
    }

    /**
     * Registers micHandler on the shared AudioRecorder instance, so the last MessageSender built
     * receives the volume updates.
     */
    private void init() {
        vRecordVoice = fragment.getView().findViewById(R.id.frame_voice);
        seconds = (TextView) vRecordVoice.findViewById(R.id.textView_second);
        tips = (TextView) vRecordVoice.findViewById(R.id.textView_tips);
        volume = (ImageView) vRecordVoice.findViewById(R.id.imageView_volume);

        AudioRecorder.getInstance().setVolumeHandler(micHandler);
    }

    /**
     * Runs on the thread that created this object; each message swaps the volume icon unless the
     * finger is over the cancel area.
     */
    private Handler micHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (!isInner) {
                volume.setImageResource(voiceDrawable[msg.what]);
            }
        }
    };


    /**
     * Hit test in window coordinates: compares the raw touch point with the overlay's location and
     * size, with strict bounds so a point exactly on an edge counts as outside.
     */
    public boolean inner(MotionEvent event) {
        int[] loc = new int[2];
        vRecordVoice.getLocationInWindow(loc);
        return event.getRawX() > loc[0]
                && event.getRawX() < loc[0] + vRecordVoice.getWidth()
                && event.getRawY() > loc[1]
                && event.getRawY() < loc[1] + vRecordVoice.getHeight();
    }

    /**
     * Returns true for every action it handles so the view keeps receiving the rest of the
     * gesture; only an ACTION_UP with no active recording returns false.
     */
    public View.OnTouchListener holdToTalk = new View.OnTouchListener() {
        // Recording length in seconds from stopRecording; it also picks the hide delay at release,
        // 1000 ms when it stays 0 (cancelled or failed) and 300 ms otherwise.
        double len;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            LogUtils.d("Record", event.getAction());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    canSendVoice = true;
                    len = 0;
                    displayRecordVoice();
                    try {
                        // Keeps the screen on while recording; every exit path clears the flag
                        // again.
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Stops voice playback first so playback and recording never run together.
                        if (playbackController.isPlaying()) {
                            playbackController.stop();
                        }
                        // Recording is keyed by the conversation id; if this throws, the catch
                        // clears the screen flag and stops any half-started recording.
                        AudioRecorder.getInstance().startRecording(conversation.getObjectId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        // Only an IllegalStateException from stopping resets the hint, hides the
                        // overlay and shows a toast asking the user to check the recording
                        // permission.
                        try {
                            if (AudioRecorder.getInstance().isRecording()) {
                                AudioRecorder.getInstance().stopRecording();
                            }
                        } catch (IllegalStateException ex) {
                            tips.setText("向上滑动取消发送");
                            tips.setBackgroundResource(0);
                            hideRecordVoice();
                            KToast.showToastText(activity, "录音出错，请检测是否禁用了相关权限", 999);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!canSendVoice)
                        return false;
                    canSendVoice = false;
                    try {
                        secondTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Releasing inside the overlay discards the recording; releasing anywhere
                        // else stops it and sends it.
                        if (inner(event)) {
                            AudioRecorder.getInstance().cancelRecording();
                        } else {
                            len = AudioRecorder.getInstance().stopRecording(); // 得到长度

                            // Only recordings longer than one second are sent; for example a 0.8 s
                            // clip shows the "too short" hint and warning icon, which stay visible
                            // for 300 ms before the overlay hides.
                            if (len > 1) {
                                sendVoice(AudioRecorder.getInstance().getOutputPath(), len);
                            } else {
                                tips.setText("说话时间太短");
                                tips.setBackgroundResource(0);
                                volume.setImageResource(R.drawable.voice_warning);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally so the overlay is hidden and the screen flag cleared
                        // even when stopping or sending throws.
                        vRecordVoice.postDelayed(new Runnable() {
                            public void run() {
                                isInner = false;
                                tips.setText("向上滑动取消发送");
                                tips.setBackgroundResource(0);
                                hideRecordVoice();
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }, len > 0 ? 300 : 1000);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Updates only the hint and icon; the actual cancel decision is made again at
                    // ACTION_UP from the release position.
                    if (inner(event)) {
                        isInner = true;
                        tips.setText("松开手指取消发送");
                        tips.setBackgroundResource(R.drawable.bg_voice_tips_cancel);
                        volume.setImageResource(R.drawable.voice_cancel);
                    } else {
                        isInner = false;
                        tips.setText("向上滑动取消发送");
                        tips.setBackgroundResource(0);
                    }
                    break;
                // The system took the gesture away, so the recording is discarded without sending
                // and the overlay is reset immediately.
                case MotionEvent.ACTION_CANCEL:
                    canSendVoice = false;
                    try {
                        secondTimer.cancel();
                        AudioRecorder.getInstance().cancelRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        isInner = false;
                        tips.setText("向上滑动取消发送");
                        tips.setBackgroundResource(0);
                        hideRecordVoice();
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    break;

            }
            return true;
        }
    };

    /**
     * Does nothing if the overlay is already visible, which prevents a second timer from being
     * started for the same recording.
     */
    private void displayRecordVoice() {
        if (vRecordVoice.getVisibility() != View.VISIBLE) {

            vRecordVoice.setVisibility(View.VISIBLE);
            length = 0;

            // A non-daemon timer whose ticks hop to the UI thread, so the counter and widgets are
            // only touched on that thread.
            secondTimer = new Timer(false);
            secondTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            length += 0.1f;
                            // Shows the time truncated to one decimal: length 2.37 gives (int)
                            // 23.7 = 23, then 2.3s.
                            seconds.setText(((int) (length * 10) / 10f) + "s");
                            // Hard limit of about 600 ticks (60 s): the recording is stopped and
                            // sent automatically, and hideRecordVoice clears canSendVoice so the
                            // later finger release is ignored.
                            if (length >= 60) {
                                try {
                                    secondTimer.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double len = AudioRecorder.getInstance().stopRecording(); // 得到长度
                                sendVoice(AudioRecorder.getInstance().getOutputPath(), len);
                                hideRecordVoice();
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    });
                }
            }, 100, 100);

        }
    }

    /**
     * Shared reset for the overlay: clears the send flag and counter and stops the timer before
     * hiding the view.
     */
    private void hideRecordVoice() {
        canSendVoice = false;
        length = 0;
        try {
            secondTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vRecordVoice.setVisibility(View.GONE);
    }

    /**
     * 发送语音
     *
     * @param voiceFilePath
     * @param length
     */
    public void sendVoice(String voiceFilePath, double length) {

        // Content and the local_voice attribute both hold the local file path, and the length in
        // seconds is stored for display.
        KMessage message = KMessage.createMessage(KMessage.Type.VOICE);
        message.setContent(voiceFilePath);
        message.setAttr("length", length);
        message.setAttr("local_voice", voiceFilePath);
        message.setAttr("nickname", AVUser.getCurrentUser(KUser.class).getNickName());
        if (isRoom) {
            message.setChatType(KMessage.ChatType.GROUP);
        }
        sendMessage(message, null);

        fragment.scrollToBottom();

    }

    /**
     * 发送文本
     *
     * @param content
     */
    public void sendText(String content) {
        KMessage message = KMessage.createMessage(KMessage.Type.TEXT);
        message.setContent(content);
        message.setAttr("nickname", AVUser.getCurrentUser(KUser.class).getNickName());
        if (isRoom) {
            message.setChatType(KMessage.ChatType.GROUP);
        }
        sendMessage(message, null);

        fragment.scrollToBottom();
    }

    /**
     * 发送表情
     *
     * @param emotion
     */
    public void sendEmoticon(String emotion) {
        KMessage message = KMessage.createMessage(KMessage.Type.PHIZ);
        message.setContent(emotion);
        message.setAttr("nickname", AVUser.getCurrentUser(KUser.class).getNickName());
        if (isRoom) {
            message.setChatType(KMessage.ChatType.GROUP);
        }

        sendMessage(message, null);
        fragment.scrollToBottom();
    }

    /**
     * 发送gif
     *
     * @param gif
     */
    public void sendGif(String gif) {
        KMessage message = KMessage.createMessage(KMessage.Type.GIF);
        message.setContent(gif);
        // Gif messages set the conversation id here as well, although sendMessage sets it again
        // for every message.
        message.setConversationId(conversation.getObjectId());
        message.setAttr("nickname", AVUser.getCurrentUser(KUser.class).getNickName());
        if (isRoom) {
            message.setChatType(KMessage.ChatType.GROUP);
        }
        sendMessage(message, null);
        fragment.scrollToBottom();
    }

    /**
     * Same as sendGraffiti except for isPNG 0; the list is scrolled before the message is added.
     */
    public void sendImage(String source) {

        KMessage message = KMessage.createMessage(KMessage.Type.IMAGE);
        message.setContent(source);
        message.setAttr("local_image", source);
        message.setAttr("nickname", AVUser.getCurrentUser(KUser.class).getNickName());
        message.setAttr("isPNG", 0);
        if (isRoom) {
            message.setChatType(KMessage.ChatType.GROUP);
        }
        fragment.scrollToBottom();
        sendMessage(message, null);
    }

    /**
     * Graffiti is sent as an IMAGE message flagged with isPNG 1.
     */
    public void sendGraffiti(String source) {

        KMessage message = KMessage.createMessage(KMessage.Type.IMAGE);
        message.setContent(source);
        message.setAttr("local_image", source);
        message.setAttr("nickname", AVUser.getCurrentUser(KUser.class).getNickName());
        message.setAttr("isPNG", 1);
        if (isRoom) {
            message.setChatType(KMessage.ChatType.GROUP);
        }
        fragment.scrollToBottom();
        sendMessage(message, null);
    }

    /**
     * Say-hi messages do not go over the conversation; sendMessage passes them to the
     * "topicApproached" cloud function, so topic must not be null here.
     */
    public void sendSayHi(String content, final KTopic topic) {
        final KMessage message = KMessage.createMessage(KMessage.Type.HI);
        message.setContent(content);
        fragment.scrollToBottom();
        this.sendMessage(message, topic);
    }

    /**
     * Works for both new messages and resends: a message without an id gets a millisecond
     * timestamp as its id and is added to the adapter, while one that already has an id is saved
     * again and the list is refreshed.
     */
    public void sendMessage(final KMessage message, KTopic topic) {
        message.setDirect(KMessage.Direct.SEND);
        message.setStatus(KMessage.Status.SENDING);

        // Messages to this fixed recipient id are marked SENT at once, and the send branch below
        // skips the network send for them.
        if (null != conversation && conversation.getTo().equals("5541c6c6e4b05de5f839fae9"))
            message.setStatus(KMessage.Status.SENT);

        message.setConversationId(conversation.getObjectId());
        message.setFrom(AVUser.getCurrentUser().getObjectId());
        if (TextUtils.isEmpty(message.getId())) {
            message.setId(String.valueOf(System.currentTimeMillis()));
            message.save();
            adapter.add(message);
        } else {
            message.save();
            adapter.notifyDataSetChanged();
        }

        if (mSendListener != null) {
            mSendListener.onSend();
        }
        // topic is read only in this HI branch; other message types may pass null.
        if (message.getType() == KMessage.Type.HI) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("message", message.getContent());
            params.put("topicId", topic.getObjectId());
            KApi.callApi("topicApproached", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    handleMessageSended(message, e);
                }
            });
        } else {
            // Converted before the send so the callback can read the server-assigned message id
            // from the same AVIMMessage object.
            final AVIMMessage avMessage = message.toAVIMMessage();
            // Registers the conversation with IMController and sets its last message, then
            // broadcasts CHATS_UPDATE, so chat lists refresh before the network send finishes.
            IMController.addIfNotExistsById(conversation.getObjectId());
            final KConversation conv = IMController.getConversationById(conversation.getObjectId());
            if (null != conv) {
                conv.setLastMessage(message);
            }
            activity.sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
            if (!conversation.getTo().equals("5541c6c6e4b05de5f839fae9")) {
                conversation.send(avMessage, new AVIMConversationCallback() {
                    @Override
                    public void done(AVException e) {
                        handleMessageSended(message, e);
                        // After sending, the local timestamp id is replaced with the server
                        // message id and saved, which keeps later acknowledgements on the server
                        // id.
                        if (!TextUtils.isEmpty(avMessage.getMessageId())) {
                            message.setId(avMessage.getMessageId());
                            message.save();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }


    }

    /**
     * 处理消息发送的回调
     *
     * @param message
     * @param e
     */
    private void handleMessageSended(KMessage message, AVException e) {
        if (e == null) {
            message.setStatus(KMessage.Status.SENT);
            message.save();
            adapter.notifyDataSetChanged();
        } else {

            message.setStatus(KMessage.Status.FAILED);
            message.save();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Null arguments are ignored, so neither value can be cleared through this method.
     */
    public void updateChatToObject(KUser chatTo, KTopic chatRoom) {
        if (null != chatTo) {
            this.chatTo = chatTo;
        }
        if (null != chatRoom) {
            this.chatRoom = chatRoom;
            this.isRoom = true;
        }
    }

    /**
     * Discards an active recording without sending it; exceptions from the recorder are only
     * logged.
     */
    public void stopRecord() {
        try {
            if (AudioRecorder.getInstance().isRecording()) {
                AudioRecorder.getInstance().cancelRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an incoming say-hi as two local messages, but only when the sender is not a friend and
     * no say-hi from the same topic is already in the conversation.
     */
    public void addSayHiMessage(KApproached sayHi, final KTopic topic) {

        final KApproached message = sayHi;
        AVQuery<KFriend> friendQuery = AVQuery.getQuery(KFriend.class);
        friendQuery.whereEqualTo("to", message.getUser());
        friendQuery.whereEqualTo("from", AVUser.getCurrentUser());
        // Counts friendship records from the current user to the sender; on a query error the
        // count passed in is still used for the check.
        friendQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int i, AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                boolean isFriend = i > 0 ? true : false;
                if (!isFriend) {
                    boolean isHas = false;
                    // Scans every loaded message for an earlier say-hi from this topic, so calling
                    // this twice for one topic imports the pair only once.
                    for (int j = 0; j < conversation.getMessageCount(); j++) {
                        KMessage lastMessage = conversation.getMessage(j);
                        if (lastMessage.getAttrBoolean("is_a_say_hi_message", false)
                                && lastMessage.getAttrString("say_hi_from_where").equals(topic.getObjectId())) {
                            isHas = true;
                            break;
                        }
                    }
                    if (isHas) {
                        return;
                    }
                    // First message is the HI notice carrying the topic picture; the second
                    // carries the sender's actual greeting text. Both are attributed to the sender
                    // and marked with the topic id.
                    final KMessage messageSys = KMessage.createMessage(KMessage.Type.HI);
                    if (TextUtils.isEmpty(messageSys.getId())) {
                        messageSys.setId(String.valueOf(System.currentTimeMillis()));
                    }
                    messageSys.setChatType(KMessage.ChatType.SINGLE);
                    messageSys.setContent("通过单聊频道找到你跟你打招呼！");
                    messageSys.setAttr("nickname", message.getUser().getNickName());
                    messageSys.setAttr("is_a_say_hi_message", true);
                    messageSys.setAttr("say_hi_from_where", topic.getObjectId());
                    messageSys.setAttr("picture", topic.getPicture());
                    messageSys.setFrom(message.getUser().getObjectId());
                    final KMessage message1 = KMessage.createMessage(KMessage.Type.TEXT);
                    if (TextUtils.isEmpty(message1.getId())) {
                        message1.setId(String.valueOf(System.currentTimeMillis()));
                    }
                    message1.setChatType(KMessage.ChatType.SINGLE);
                    message1.setContent(message.getMessage());
                    message1.setAttr("nickname", message.getUser().getNickName());
                    message1.setAttr("say_hi_from_where", topic.getObjectId());
                    message1.setAttr("is_a_say_hi_message", true);
                    message1.setFrom(message.getUser().getObjectId());
                    // Imported into the conversation only, with nothing sent over the network, so
                    // they show as the sender's messages.
                    conversation.importMessage(messageSys);
                    conversation.importMessage(message1);
                    adapter.add(messageSys);
                    adapter.add(message1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adds a local notice, already marked SENT, saying the other side must reply before the chat
     * can continue; it is imported and broadcast but never sent.
     */
    public void addSayHelloTips() {
        final KMessage message = KMessage.createMessage(KMessage.Type.NOTIFICATION);
        if (TextUtils.isEmpty(message.getId())) {
            message.setId(String.valueOf(System.currentTimeMillis()));
        }
        message.setChatType(KMessage.ChatType.SINGLE);
        message.setContent(">_<为了创建更友好的交友环境\n对方回复你后才可以继续对话");
        message.setAttr("is_a_say_hello_message", true);
        message.setAttr("nickname", AVUser.getCurrentUser(KUser.class).getNickName());
        message.setStatus(KMessage.Status.SENT);
        conversation.importMessage(message);
        adapter.add(message);
        adapter.notifyDataSetChanged();
        activity.sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
        fragment.scrollToBottom();
    }

    /**
     * Adds a fixed local notice from the account id stored under "kolala" in KIND_IDS; it is only
     * imported locally and never sent.
     */
    public void addXiaokefuTips() {
        final KMessage message = KMessage.createMessage(KMessage.Type.TEXT);
        if (TextUtils.isEmpty(message.getId())) {
            message.setId(String.valueOf(System.currentTimeMillis()));
        }
        message.setChatType(KMessage.ChatType.SINGLE);
        message.setContent("小客服Kolala回KIND星球深造，要做最TOP的攻城狮！所以有两个月不能服务哦，偶很快就会回来啦。么么哒。");
        message.setAttr("nickname", "KIND小客服");
        message.setFrom(AppConfig.KIND_IDS.get("kolala"));
        message.setStatus(KMessage.Status.SENT);
        conversation.importMessage(message);
        adapter.add(message);
        activity.sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
        fragment.scrollToBottom();
    }

    /**
     * Sends a read receipt as a raw JSON message {"action":"message_reading","messageId":<id>};
     * only a successful send marks the local message READED, and on failure the status is left
     * unchanged.
     */
    public void sendAck(final KMessage message) {
        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("action", "message_reading");
        content.put("messageId", message.getId());
        JSONObject contentJson = new JSONObject(content);
        AVIMMessage msg = new AVIMMessage();
        msg.setContent(contentJson.toJSONString());
        conversation.send(msg, new AVIMConversationCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    message.setStatus(KMessage.Status.READED);
                    message.save();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Stores the single callback that sendMessage calls each time a message is queued.
     */
    public void setSendListener(SendListener sendListener) {
        mSendListener = sendListener;
    }

}
