/*
 * Drives one chat screen, either a room tied to a topic or a one-to-one conversation with a single
 * user, including a greeting mode where a short first message goes to a room's creator. onCreate
 * reads mode flags and parcelables from saved state or the activity's intent, resolves the
 * conversation through IMController, and registers broadcast receivers. onViewCreated then builds
 * the MessageAdapter, VoicePlaybackController, MessageSender and ChatInputController, which all
 * share the same conversation and adapter. Incoming broadcasts append messages, mark sent ones as
 * read, and refresh friendship and connection state, while scrolling to the top pages older
 * history into the list. The mode flags decide which input controls are shown or enabled, and
 * onDestroy unregisters all six receivers.
 */
package com.evtelio.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.GraffitiActivity;
import com.evtelio.android.activity.OriginalPictureActivity;
import com.evtelio.android.adapter.MessageAdapter;
import com.evtelio.android.anim.Rotate3DAnimation;
import com.evtelio.android.controller.ChatInputController;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.controller.MessageSender;
import com.evtelio.android.controller.VoicePlaybackController;
import com.evtelio.android.data.bean.SayHi;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.model.KApproached;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KFriend;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.net.QiniuUpload;
import com.evtelio.android.util.CheckUtils;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.SystemUtil;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.ChatMediaKeyboard;
import com.evtelio.android.widget.ChatPhizKeyboard;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;
import com.evtelio.android.widget.PhizKeyboard.KeyboardListener;
import com.evtelio.android.widget.SquareImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * State is split between mode flags set in onCreate and collaborators created in onViewCreated,
 * and most handlers below assume both have already run.
 */
public class PRDialogueFragment extends Fragment {

    /**
     * Topic read from the launching extras. Its creator is the greeting target, and its id names
     * the room conversation when the chat is not one-to-one.
     */
    private KTopic chatRoom;// 房间
    /**
     * Topic delivered later through setTopic. updateCircle reads its version to decide whether to
     * show the red dot.
     */
    private KTopic kTopic;// 圈子

    private KUser chatTo;
    private KConversation conversation;
    private KApproached sayHi;

    /**
     * Mode flags loaded in onCreate. isSayHello() derives the remaining first-contact mode as the
     * case where none of chattable, greeting, room or reply-to-greeting applies.
     */
    private boolean isRoom = false;
    private boolean isSayHi = false;
    private boolean isFriend = false;
    private boolean isSayHello = false;
    /**
     * True when the users are friends or IMController allows chatting. initChatView uses it to
     * pick the full chat input.
     */
    private boolean isChattable = false;
    private boolean isReplySayHi = false;

    /**
     * Records in onPause whether the list was at its bottom, so onResume can scroll back there
     * after appending unread messages.
     */
    private boolean isAutoBottom = false;

    private KeyboardMonitorLayout layout = null;
    @Bind(R.id.listView)
    ListView listView = null;
    @Bind(R.id.connect_state)
    TextView connectState = null;
    @Bind(R.id.frame_add_friend)
    View vAddFriend = null;
    @Bind(R.id.button_add_friend)
    Button btnAddFriend = null;
    @Bind(R.id.time)
    TextView time = null;
    @Bind(R.id.phiz_keyboard)
    ChatMediaKeyboard phizes = null;
    @Bind(R.id.switcher)
    ImageButton switcher = null;
    @Bind(R.id.input)
    EditText input = null;
    @Bind(R.id.phiz)
    ImageView phiz = null;
    @Bind(R.id.voice)
    Button voice = null;
    @Bind(R.id.send)
    Button send = null;
    @Bind(R.id.media)
    ImageButton media = null;
    @Bind(R.id.silence)
    ImageView silence = null;
    @Bind(R.id.imageView_avatar)
    SquareImageView ivAvatar = null;
    private ProgressDialog progress = null;
    private MessageAdapter adapter = null;
    private ChatInputController chatInputController = null;
    private VoicePlaybackController playbackController = null;
    private MessageSender msgSender = null;

    /**
     * Set once a page of older history comes back with fewer than 10 messages, which stops any
     * further loading at the top of the list.
     */
    private boolean isOverOnTop = false;
    private boolean isOverOnBottom = false;
    /**
     * Latches to true once three messages have been sent; see checkAllowPaste.
     */
    private boolean allowPaste = false;
    /**
     * True until the initial history load finishes. onResume skips unread loading and auto-scroll
     * while it is set, leaving the first page to initList.
     */
    private boolean isFirstEntry = true;
    /**
     * Set once setTopic matched this conversation. Room input stays disabled until then, because
     * initChatView passes this flag to switchInputZone.
     */
    private boolean alreadyUpdateTopic = false;

    /**
     * Three first-chat hint images. showFirstChatTipsIfNeed picks one at random with nextInt(3),
     * which matches the array length.
     */
    private static final int[] tips = new int[]{
            R.drawable.chat_first_tips_kolala,
            R.drawable.chat_first_tips_momoko,
            R.drawable.chat_first_tips_naroro
    };

    /**
     * Pages in older history only when scrolling stops with the first row visible and the top of
     * the history not yet reached.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (listView.getFirstVisiblePosition() == 0
                            && !isOverOnTop) {
                        loadOldData();
                    }
                    break;
                default:
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * ACTION_DOWN on the list closes any open keyboard. Returning false leaves the touch to normal
     * scrolling and item clicks.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                chatInputController.hideAllKeyboard();
            }
            return false;
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_add_friend:
                    addFriend();
                    break;
                default:
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts header rows to get an adapter index; a negative index means a header was
            // tapped. For example, with one header, list position 3 maps to adapter item 2.
            final int absPosition = position - listView.getHeaderViewsCount();
            // Rows of view type 6 or 7 are ignored, and only outgoing messages whose status is
            // FAILED offer the resend dialog.
            if (absPosition >= 0 && adapter.getItemViewType(absPosition) != 7
                    && adapter.getItemViewType(absPosition) != 6) {
                final KMessage message = adapter.getItem(absPosition);
                if (message.getDirect() == KMessage.Direct.SEND// 发送的消息
                        && message.getStatus() == KMessage.Status.FAILED) {//发送状态失败
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.message_resend_question))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.resend, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Resends the same KMessage object, passing no listener.
                                    msgSender.sendMessage(message, null);
                                }
                            })
                            .create()
                            .show();
                }
            }
        }
    };

    private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            // Each long-clickable view carries its KMessage as its tag. Views without a tag fall
            // through and return false, so the default long-click behaviour runs.
            KMessage message = (KMessage) view.getTag();
            if (message != null) {
                switch (view.getId()) {
                    case R.id.text:
                        ((KTextView) view).setHasLongClick(true);
                        showTxtCxtDialog(message);
                        return true;
                    case R.id.image:
                        showImgCxtDialog(message);
                        return true;
                    case R.id.avatar:
                        // Long-pressing an avatar inserts a mention of that sender's nickname,
                        // padded with spaces, and opens the soft keyboard on the input.
                        input.append(" @" + message.getAttrString("nickname") + " ");
                        chatInputController.showSoftKeyboard(input);
                        return true;
                    default:
                }
            }
            return false;
        }
    };

    /**
     * Called on each CountDown tick registered for the time view; recomputes and redraws the
     * remaining time.
     */
    private CountDown.CountDownListener mCountDownListener = new CountDown.CountDownListener() {
        @Override
        public void onCountDown(View view) {
            setCountDownTime();
        }
    };

    /**
     * In greeting mode the avatar and bubble hide while any input panel is open and reappear when
     * it closes. Opening a panel also scrolls to the newest message.
     */
    private ChatInputController.ChatInputStatusListener mChatInputStatusListener = new ChatInputController.ChatInputStatusListener() {
        @Override
        public void onSoftKeyboardShow() {
            scrollToBottom();
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.GONE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.GONE);
            }
        }

        @Override
        public void onSoftKeyboardHide() {
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onChatMediaKeyboardShow() {
            scrollToBottom();
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.GONE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.GONE);
            }
        }

        @Override
        public void onChatMediaKeyboardHide() {
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.VISIBLE);
            }
        }
    };

    private KeyboardListener mKeyboardListener = new KeyboardListener() {
        @Override
        public void phizesHided() {
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.VISIBLE);
            }
        }

        // Opening the phiz panel closes the soft keyboard first, so the two panels are never open
        // at the same time.
        @Override
        public void phizesShowed() {
            scrollToBottom();
            chatInputController.hideSoftKeyboard();
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.GONE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.GONE);
            }
        }

        @Override
        public void keyboardHided() {
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void keyboardShowed() {
            if (isSayHi) {
                getView().findViewById(R.id.frame_avatar).setVisibility(View.GONE);
                getView().findViewById(R.id.imageView_bubble).setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button hides on empty input except in greeting mode, where it stays
            // visible. Outside greeting mode the switcher takes the send button's place while the
            // input is empty.
            send.setVisibility(input.getText().length() <= 0 && !isSayHi ? View.GONE : View.VISIBLE);
            if (!isSayHi) {
                switcher.setVisibility(input.getText().length() <= 0 ? View.VISIBLE : View.GONE);
            } else {
                try {
                    // In greeting mode, text that CheckUtils reports as over the 15 limit is cut
                    // to that limit and the cursor placed at its end. setText re-enters this
                    // watcher, which then finds the text within the limit.
                    if (!CheckUtils.checkInputLength(s.toString(), 15)) {
                        String temp = CheckUtils.cutValueLength(s.toString(), 15);
                        int tempSelection = temp.length();
                        input.setText(temp);
                        input.setSelection(tempSelection);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An IndexOutOfBoundsException from cutting or placing the cursor is logged,
                    // and the text is left as it was.
                    e.printStackTrace();
                }
            }
        }
    };

    private OnClickListener onSendClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onSend();
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME send action is handled like the send button; other actions return false so
            // default handling applies.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                onSend();
                return true;
            }
            return false;
        }
    };

    private ChatPhizKeyboard.OnExtPhizClickListener onGifPhizClickListener = new ChatPhizKeyboard.OnExtPhizClickListener() {
        @Override
        public void onPhizClick(String key) {
            // Taps that Util.isFastDoubleClick reports as a rapid repeat are dropped, so a double
            // tap sends only one gif.
            if (!Util.isFastDoubleClick()) {
                msgSender.sendGif(key);
            }
        }
    };

    private MessageSender.SendListener mSendListener = new MessageSender.SendListener() {
        @Override
        public void onSend() {
            // Runs after MessageSender sends. In first-contact or greeting mode it adds a tip
            // message, using a different tip when the partner has one fixed object id. It then
            // re-evaluates the input, since updateInputView locks it for a non-friend once
            // something has been sent.
            if (isSayHello() || isSayHi) {
                // if it is xiaokefu, then send related tips
                if (chatTo.getObjectId().equals("5541c6c6e4b05de5f839fae9")) {
                    msgSender.addXiaokefuTips();
                } else {
                    msgSender.addSayHelloTips();
                }
                updateInputView();
            }
            if (isSayHi) {
                getView().findViewById(R.id.frame_say_hi).setVisibility(View.GONE);
                updateInputView();
            }
            // Every send re-checks the three-message paste threshold.
            checkAllowPaste();
        }
    };

    private OnClickListener onSilenceClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Remind on maps to the silence_off icon and remind off maps to silence_on. The
            // broadcast tells listeners of the chats update action that this conversation changed.
            conversation.setRemind(!conversation.isRemind());
            changeSilenceIcon(conversation.isRemind() ? R.drawable.chatroom_silence_off : R.drawable.chatroom_silence_on);
            getActivity().sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
        }
    };

    private BroadcastReceiver quitTopicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String userId = intent.getStringExtra("userId");
            String conversationId = intent.getStringExtra("conversationId");
            // Shows the removal dialog only when the broadcast names both the current user and
            // this conversation's id.
            if (Application.getInstance().getCurrentUser().getObjectId().equals(userId)
                    && conversation.getObjectId().equals(conversationId)) {
                showQuitTopicDialog();
            }
        }
    };

    private BroadcastReceiver addTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Topic time-extension broadcasts matter only in room mode, where the host activity
            // refreshes the room info.
            if (isRoom) {
                ((DialogueActivity) getActivity()).updateChatRoomInfo();
            }
        }
    };

    private BroadcastReceiver friendshipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Friend apply, approve or delete commands reload the conversation from the database,
            // decide again whether the add-friend bar shows and whether chatting is allowed, and
            // rebuild the input area. Nothing happens when there is no chat partner.
            if (chatTo != null) {
                conversation.refreshDataFromDB();
                vAddFriend.setVisibility(!isRoom && !conversation.isFriend() &&
                        !isInKIND() ? View.VISIBLE : View.GONE);
                isChattable = conversation.isFriend() ? true : IMController.isChattable(chatTo);
                initChatView();
            }
        }
    };

    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null && intent.getExtras().containsKey("message")) {
                // The broadcast carries the raw AVIMMessage parcelable, which is wrapped here as a
                // KMessage.
                KMessage message = new KMessage((AVIMMessage) intent.getParcelableExtra("message"));
                LogUtils.d("Max-Dialogue", "chat receive message " + message.getId());
                // Messages for other conversations are not added, but they still trigger the badge
                // update broadcast below.
                if (message.getConversationId().equals(conversation.getObjectId())) {
                    // A first-contact view recomputes chattability from friendship or IMController
                    // and rebuilds the input area when a message arrives.
                    if (isSayHello()) {
                        if (!isRoom) {
                            isChattable = isFriend ? true : IMController.isChattable(chatTo);
                        }
                        initChatView();
                    }
                    // The bottom check runs before the add, so the list follows new messages only
                    // when the user was already at the end.
                    boolean isBottom = isBottom();
                    LogUtils.d("Max-Dialogue", "isBottom : " + isBottom);
                    conversation.setLastMessage(message);
                    // The unread count is cleared because the message is shown right away.
                    conversation.clearUnread();
                    adapter.add(message);
                    if (isBottom) {
                        scrollToBottom();
                    }
                }
                getActivity().sendBroadcast(new Intent("Action.CHAT_BADGE_UPDATE"), Application.BROADCAST_PERMISSION);
            }
        }
    };

    private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AVIMMessage message = intent.getParcelableExtra("message");
            // A read receipt carries JSON content holding the id of the message that was read. The
            // adapter is searched from the newest end, and the first match is marked READED before
            // the loop stops.
            String messageId = JSON.parseObject(message.getContent()).getString("messageId");
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                KMessage kMessage = adapter.getItem(i);
                if (kMessage.getId().equals(messageId)) {
                    kMessage.setStatus(KMessage.Status.READED);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the connection banner on every network-change broadcast.
            displayConnectState();
        }
    };

    public void setTopic(KTopic ktopic) {
        this.kTopic = ktopic;
        // Only a topic whose id equals this conversation's id is applied. It is attached to the
        // conversation, the red dot is refreshed, room input is enabled through
        // alreadyUpdateTopic, the input type is set from the channel, and IMController's cached
        // copy is refreshed.
        if (ktopic != null && (this.conversation != null && this.conversation.getObjectId().equals(ktopic.getObjectId()))) {
            this.conversation.setTopic(ktopic);
            this.updateCircle();
            this.alreadyUpdateTopic = true;
            this.initChatView();
            // Uses chatInputController and the bound views, so a matching topic must arrive after
            // onViewCreated.
            this.chatInputController.setInputType(ktopic.getChannel());
            IMController.refreshCacheConversation(this.conversation.getObjectId());
        }
    }

    /**
     * Enables or disables all six input controls together. Room mode uses this to keep input off
     * until the topic arrives.
     */
    public void switchInputZone(boolean isEnable) {
        switcher.setEnabled(isEnable);
        input.setEnabled(isEnable);
        phiz.setEnabled(isEnable);
        voice.setEnabled(isEnable);
        send.setEnabled(isEnable);
        media.setEnabled(isEnable);
    }

    public void updateCircle() {
        // The red dot shows only in a room where AppKeeper.readGuideShowLifeValues() is false and
        // the known topic has a version above 1. For example, version 2 shows it and version 1
        // hides it.
        if (!isRoom
                || AppKeeper.readGuideShowLifeValues()
                || kTopic == null
                || kTopic.getTopicVersion() <= 1) {
            // 如果不是房间 // 如果房间的开关关闭 // 如果当前话题为空 // 如果当前话题版本不大于1
            chatInputController.hideRedDot();
        } else {
            chatInputController.showdRedDot();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state, the activity's intent extras are read in its place, so both paths
        // use the same keys. isFirstEntry is restored only after recreation.
        if (savedInstanceState == null) {
            savedInstanceState = getActivity().getIntent().getExtras();
        } else {
            isFirstEntry = savedInstanceState.getBoolean("is_first_entry", false);
        }
        isRoom = savedInstanceState.getBoolean("Extra.IS_ROOM", false);
        isSayHi = savedInstanceState.getBoolean("say_hi", false);
        isFriend = savedInstanceState.getBoolean("is_friend", false);
        isReplySayHi = savedInstanceState.getBoolean("reply_say_hi", false);
        if (savedInstanceState.containsKey(KTopic.class.getSimpleName())) {
            chatRoom = savedInstanceState.getParcelable(KTopic.class.getSimpleName());
        }
        if (savedInstanceState.containsKey(KUser.class.getSimpleName())) {
            chatTo = savedInstanceState.getParcelable(KUser.class.getSimpleName());
        }
        // A reply to a greeting rebuilds the KApproached from its JSON string and chats with its
        // user, overriding any KUser taken from the bundle.
        if (isReplySayHi) {
            sayHi = new KApproached();
            AVUtils.copyPropertiesFromJsonStringToAVObject(savedInstanceState
                    .getString(KApproached.class.getSimpleName()), sayHi);
            chatTo = sayHi.getUser();
        }
        // Greeting mode always targets the room's creator, so chatRoom must be present in the
        // bundle.
        if (isSayHi) {
            chatTo = chatRoom.getCreator();
        }
        // Every non-room mode needs a partner and a single conversation. If either is missing, a
        // toast is shown and the activity closes with conversation left null, which onCreateView
        // and onDestroyView check.
        if (isSayHi || isReplySayHi || !isRoom) {
            if (chatTo == null) {
                KToast.showToastText(getActivity(), "小斑马傲娇了, 重试一下？");
                getActivity().finish();
                return;
            }
            conversation = IMController.getSingleConversation(chatTo.getObjectId());
            if (conversation == null) {
                KToast.showToastText(getActivity(), "小斑马傲娇了, 重试一下？");
                getActivity().finish();
                return;
            }
            conversation.setUser(chatTo);
            // Outside greeting mode, friendship commands are watched and the friend relation is
            // queried in the background.
            if (!isSayHi) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("Action.CMD_APPLY_FRIEND");
                intentFilter.addAction("Action.CMD_DELETE_FRIEND");
                getActivity().registerReceiver(friendshipReceiver, intentFilter, Application.BROADCAST_PERMISSION, null);
                isChattable = isFriend ? true : IMController.isChattable(chatTo);
                refreshRelation();
            }
        } else {
            // Rooms reuse the conversation IMController already holds. Otherwise the topic's own
            // conversation is used, linked to the topic and registered by id.
            conversation = IMController.getConversationById(chatRoom.getObjectId());
            if (conversation == null) {
                conversation = chatRoom.getConversation();
                conversation.setTopic(chatRoom);
                IMController.addIfNotExistsById(conversation.getObjectId());
            }
        }
        IntentFilter chatFilter = new IntentFilter(IMController.ACTION_NEW_MESSAGE);
        // The new-message, read-receipt and network receivers get priority 1000, so they run early
        // among receivers of ordered broadcasts.
        chatFilter.setPriority(1000);
        getActivity().registerReceiver(chatReceiver, chatFilter, Application.BROADCAST_PERMISSION, null);
        IntentFilter ackFilter = new IntentFilter("Action.CMD_MESSAGE_READING");
        ackFilter.setPriority(1000);
        getActivity().registerReceiver(ackReceiver, ackFilter, Application.BROADCAST_PERMISSION, null);
        IntentFilter stateFilter = new IntentFilter(IMController.ACTION_NETWORK_CHANGE);
        stateFilter.setPriority(1000);
        getActivity().registerReceiver(stateReceiver, stateFilter, Application.BROADCAST_PERMISSION, null);
        IntentFilter addTimeFilter = new IntentFilter("Action.CMD_TOPIC_ADD_TIME");
        getActivity().registerReceiver(addTimeReceiver, addTimeFilter, Application.BROADCAST_PERMISSION, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action.CMD_DELETE_FRIEND");
        filter.addAction("Action.CMD_APPROVE_FRIEND");
        getActivity().registerReceiver(friendshipReceiver, filter, Application.BROADCAST_PERMISSION, null);
        IntentFilter quitTopicFilter = new IntentFilter("Action.CMD_QUIT_TOPIC");
        getActivity().registerReceiver(quitTopicReceiver, quitTopicFilter, Application.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads, plus the greeting as JSON, so recreation
        // restores the same mode and partner.
        outState.putBoolean("Extra.IS_ROOM", isRoom);
        outState.putBoolean("say_hi", isSayHi);
        outState.putBoolean("is_friend", isFriend);
        outState.putBoolean("reply_say_hi", isReplySayHi);
        if (sayHi != null) {
            outState.putString(KApproached.class.getSimpleName(), sayHi.toJSONObject().toString());
        }
        if (this.chatTo != null) {
            outState.putParcelable(KUser.class.getSimpleName(), chatTo);
        }
        if (this.chatRoom != null) {
            outState.putParcelable(KTopic.class.getSimpleName(), chatRoom);
        }
        outState.putBoolean("is_first_entry", isFirstEntry);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null conversation means onCreate already closed the activity, so no view is built.
        if (conversation == null) {
            return null;
        }
        layout = (KeyboardMonitorLayout) inflater.inflate(R.layout.fragment_dialogue_pr, null);
        // Binding must come before initView, since it fills the @Bind fields that initView uses.
        ButterKnife.bind(this, layout);
        initView();
        initDialog();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PRDialogueFragment.class.getSimpleName());
        // Refreshes the remind icon. After the first load, pending unread messages are appended,
        // badges are refreshed, and the list returns to the bottom if it was there at pause.
        silence.setImageResource(conversation.isRemind() ? R.drawable.chatroom_silence_off : R.drawable.chatroom_silence_on);
        if (!isFirstEntry) {
            if (conversation.getUnreadCount() > 0) {
                loadUnreadMessage();
                getActivity().sendBroadcast(new Intent("Action.CHAT_BADGE_UPDATE"), Application.BROADCAST_PERMISSION);
            }
            if (isAutoBottom) {
                isAutoBottom = false;
                scrollToBottom();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PRDialogueFragment.class.getSimpleName());
        // Stops voice playback and any recording and closes the keyboards. msgSender and
        // chatInputController come from onViewCreated, so this assumes the view was built.
        isAutoBottom = isBottom();
        if (playbackController != null && playbackController.isPlaying()) {
            playbackController.stop();
        }
        msgSender.stopRecord();
        chatInputController.hideAllKeyboard();
    }

    @Override
    public void onDestroyView() {
        if (conversation == null) {
            super.onDestroyView();
            return;
        }
        // Refreshes IMController's cached conversation and releases playback and the countdown
        // registration. A reply-to-greeting screen also removes its trailing greeting messages.
        IMController.refreshCacheConversation(conversation.getObjectId());
        playbackController.destroy();
        CountDown.unregisterCountdown(time);
        if (isReplySayHi) {
            deleteSayHiMessage();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception while unregistering, such as for a receiver that onCreate never registered
        // after an early finish, is ignored.
        try {
            getActivity().unregisterReceiver(chatReceiver);
            getActivity().unregisterReceiver(stateReceiver);
            getActivity().unregisterReceiver(friendshipReceiver);
            getActivity().unregisterReceiver(addTimeReceiver);
            getActivity().unregisterReceiver(ackReceiver);
            getActivity().unregisterReceiver(quitTopicReceiver);
        } catch (Exception ignored) {
        }
    }

    private void deleteSayHiMessage() {
        // Checks at most the last two adapter messages, newest first, and removes each one that is
        // a greeting from this room. For example, with 5 messages it looks at indexes 4 then 3,
        // and with 1 message only at index 0.
        for (int i = 0; i < (adapter.getCount() < 2 ? adapter.getCount() : 2); i++) {
            KMessage lastMessage = adapter.getItem(adapter.getCount() - 1 - i);
            if (lastMessage != null) {
                // The first message that is not such a greeting ends the loop and broadcasts a
                // chats update instead.
                if (!lastMessage.getAttrBoolean("is_a_say_hi_message", false)
                        || !lastMessage.getAttrString("say_hi_from_where").equals(chatRoom.getObjectId())) {
                    getActivity().sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
                    return;
                }
                conversation.removeMessage(lastMessage.getId());
            }
        }
    }

    private boolean alreadySayHi() {
        // A greeting has already been sent when the conversation holds any message of type HI.
        return conversation.hasTypeMessage(KMessage.Type.HI);
    }

    private boolean alreadySayHello() {
        // Any message sent by this side counts, whatever its type.
        return conversation.hasSendMessage();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only successful results are handled, and any open keyboard is closed first.
        if (resultCode == Activity.RESULT_OK) {
            chatInputController.hideAllKeyboard();
            if (requestCode == 10004) {
                String path = QiniuUpload.getRealPathFromUri(getActivity(), data.getDataString());
                if (path != null) {
                    msgSender.sendGraffiti(path);
                }
            } else if (requestCode == 10013) {
                String uri = data.getStringExtra("picture").replace("file://", "");
                msgSender.sendImage(uri);
            } else {
                ChooseImageController.onActivityResult(requestCode, resultCode, data,
                        phizes.getImagePath(), getActivity(), new ChooseImageController.OnImageHandleListener() {
                            @Override
                            public void onHandled(String uri) {
                                if (!TextUtils.isEmpty(uri)) {
                                    uri = "file://" + uri;
                                    // 选择原图
                                    OriginalPictureActivity.start(PRDialogueFragment.this, uri, 3);
                                }
                            }
                        });
            }
        }
    }

    private void initView() {
        layout.setAutoHide(false);
        // The add-friend bar is hidden for rooms, known friends and partners listed in
        // AppConfig.KIND_IDS.
        vAddFriend.setVisibility(isRoom || isFriend || isInKIND() ? View.GONE : View.VISIBLE);
        btnAddFriend.setOnClickListener(mOnClickListener);
        input.addTextChangedListener(mTextWatcher);
        input.setOnEditorActionListener(mOnEditorActionListener);
        send.setOnClickListener(onSendClick);
        phizes.setInFragment(this);
        phizes.setGifPhizClickListener(onGifPhizClickListener);
        phizes.setInput(input);
        ivAvatar.setRounded(true);
        ViewCompat.setElevation(voice, 0);
        setCountDownTime();
        // Starts the countdown callbacks after drawing the first value, so the label is never
        // blank.
        CountDown.registerCountdown(time, mCountDownListener);
    }

    private void initDialog() {
        // Non-cancelable progress dialog that addFriend reuses.
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.loading));
        progress.setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the collaborators in dependency order. The adapter comes first, then playback on
        // the adapter and list, then the sender on all three, and each is handed back to the
        // adapter.
        adapter = new MessageAdapter(getActivity(), conversation);
        adapter.setAvatarLongClick(mOnLongClickListener);
        adapter.setImageLongClick(mOnLongClickListener);
        adapter.setTextLongClick(mOnLongClickListener);
        playbackController = new VoicePlaybackController(getActivity(), adapter, listView);
        adapter.setVoicePlaybackController(playbackController);
        msgSender = new MessageSender(getActivity(), this, playbackController, conversation, adapter);
        adapter.setMessageSender(msgSender);
        initList();
        chatInputController = new ChatInputController(getActivity(), layout, phizes);
        chatInputController.setChatInputStatusListener(mChatInputStatusListener);
        if (isRoom) {
            phizes.setKTopic(chatRoom);
        } else {
            phizes.hideAddHPButton();
        }
        voice.setOnTouchListener(msgSender.holdToTalk);
        silence.setVisibility(isRoom ? View.VISIBLE : View.GONE);
        silence.setImageResource(conversation.isRemind() ? R.drawable.chatroom_silence_off : R.drawable.chatroom_silence_on);
        silence.setOnClickListener(onSilenceClick);
        // An empty one-to-one chat that is not in greeting mode opens the soft keyboard straight
        // away.
        if (conversation.getMessageCount() == 0 && !isRoom && !isSayHi) {
            chatInputController.showSoftKeyboard(input);
        }
        initChatView();
        checkAllowPaste();
    }

    private void initChatView() {
        // Picks the input layout by mode in priority order: room, then greeting, then chattable,
        // and otherwise the restricted first-contact input from updateInputView.
        msgSender.setSendListener(mSendListener);
        if (isRoom) {
            phizes.initGif();
            switchInputZone(alreadyUpdateTopic);
        } else if (isSayHi) {
            setSayHiView();
        } else if (isChattable) {
            phizes.initGif();
            setChattableView();
        } else {
            updateInputView();
        }
    }

    private void loadOldData() {
        KMessage message = null;
        // Loads up to 10 messages older than the first one shown. An empty adapter has no anchor,
        // so nothing is loaded.
        if (adapter.getCount() > 0) {
            message = adapter.getItem(0);
        }
        if (message != null) {
            List<KMessage> messages = conversation.loadMoreMessage(message.getTime(), 10);
            if (messages.size() < 10) {
                isOverOnTop = true;
            }
            // Captures the first visible position and its pixel offset before inserting, then
            // moves the selection down by the number inserted so the same row stays in view. For
            // example, position 0 with 10 inserted becomes position 10.
            int position = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // The offset is kept as it is when the row at the inserted boundary shows a time;
            // otherwise it is measured from the height_60 dimension.
            final int scrollTop = v == null ? 0 : v.getTop();
            for (int i = 0; i < messages.size(); i++) {
                adapter.insert(messages.get(i), 0);// 向头部添加信息
            }
            // 保持加载前的可见位置
            listView.setSelectionFromTop(position + messages.size(), adapter.isShowTime(messages.size())
                    ? scrollTop : getResources().getDimensionPixelSize(R.dimen.height_60) - scrollTop);
            messages.clear();
        }
    }

    private void loadUnreadMessage() {
        // 更新本地最近一条消息
        conversation.refreshLastMessage();
        // After the last message is refreshed, as many messages as the unread count are loaded
        // relative to its time, and unread is then cleared.
        KMessage lastMessage = conversation.getLastMessage();
        List<KMessage> messages = conversation.loadUnreadMessage(lastMessage.getTime(), conversation.getUnreadCount());
        if (conversation != null) {
            conversation.clearUnread();
        }
        if (messages.size() > 0) {
            // The first loaded entry is dropped and the refreshed last message is appended, so the
            // batch always ends on that message.
            messages.remove(0);
        }
        messages.add(lastMessage);

        adapter.addAll(messages);
        messages.clear();
    }

    private void initList() {
        // Dividers are removed so message rows sit flush against each other.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setFooterDividersEnabled(true);
        listView.setHeaderDividersEnabled(true);
        // The progress view serves as the empty view during the first load. It is hidden when that
        // load returns no messages.
        listView.setEmptyView(getView().findViewById(R.id.progress));
        // Always-scroll transcript mode pins the initial batch to the bottom. It is turned off 500
        // ms after the batch is posted, so later scrolling up is not pulled back down.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(mOnScrollListener);
        listView.setOnTouchListener(mOnTouchListener);
        listView.setOnItemClickListener(mOnItemClickListener);
        new AsyncTask<ListView, Void, List<KMessage>>() {
            ListView listView;

            @Override
            protected List<KMessage> doInBackground(ListView... params) {
                listView = params[0];
                // Reads the newest 10 messages off the main thread and reverses them for display.
                // The unread count is cleared only after reading.
                List<KMessage> messages = conversation.loadNewestMessages(10);
                Collections.reverse(messages);
                conversation.clearUnread();// 之前先把消息拿出来，拿完之后再clear unreadcount
                return messages;
            }

            @Override
            protected void onPostExecute(List<KMessage> kMessages) {
                isFirstEntry = false;
                // The list stays invisible while it is filled and reappears after the selection
                // jumps to the last row, so the jump is not seen.
                listView.setVisibility(View.INVISIBLE);
                adapter.addAll(kMessages);
                // A reply to a greeting appends the greeting message after the history;
                // deleteSayHiMessage later looks for it at the end.
                if (isReplySayHi) {
                    msgSender.addSayHiMessage(sayHi, chatRoom);
                }
                if (adapter.getCount() == 0 && getView() != null
                        && getView().findViewById(R.id.progress) != null) {
                    getView().findViewById(R.id.progress).setVisibility(View.GONE);
                }
                kMessages.clear();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(listView.getCount() - 1);
                        listView.setVisibility(View.VISIBLE);
                    }
                });
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                }, 500);
            }
        }.execute(listView);
    }

    private void setChattableView() {
        // Full chat mode: the greeting panel is hidden, media and phiz are shown, and every input
        // control is enabled.
        getView().findViewById(R.id.frame_say_hi).setVisibility(View.GONE);
        media.setVisibility(View.VISIBLE);
        phiz.setVisibility(View.VISIBLE);
        send.setEnabled(true);
        input.setEnabled(true);
        switcher.setEnabled(true);
        media.setEnabled(true);
        phiz.setEnabled(true);
    }

    private void setSayHiView() {
        showFirstChatTipsIfNeed();
        // In greeting mode, media is shown only to friends, send is always visible and the
        // switcher is hidden.
        media.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        send.setVisibility(View.VISIBLE);
        switcher.setVisibility(View.GONE);
        // Once a HI message exists, updateInputView locks the input and the greeting panel is
        // hidden.
        if (alreadySayHi()) {
            updateInputView();
            getView().findViewById(R.id.frame_say_hi).setVisibility(View.GONE);
        } else {
            msgSender.setSendListener(mSendListener);
        }
        // 显示的头像
        ImageLoader.load(chatRoom.getPicture(), ivAvatar, 100, 100);
        ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSayHiCoverPreviewDialog(chatRoom.getPicture());
            }
        });
        // A background count of friend records from the current user to chatTo sets isFriend, and
        // any count above zero hides the add-friend bar.
        AVQuery<KFriend> friendQuery = AVQuery.getQuery(KFriend.class);
        friendQuery.whereEqualTo("to", chatTo);
        friendQuery.whereEqualTo("from", Application.getInstance().getCurrentUser());
        friendQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int i, AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                isFriend = i > 0;
                vAddFriend.setVisibility(isRoom || isFriend || isInKIND() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void updateInputView() {
        // if has sent, switch to chat normally
        boolean hasSend = conversation.hasSendMessage();
        // After anything has been sent, a non-friend's input, switcher, media and phiz are
        // disabled and the keyboards closed. Friends and conversations with nothing sent keep them
        // enabled, and the send button is left unchanged.
        input.setEnabled(isFriend || !hasSend);
        switcher.setEnabled(isFriend || !hasSend);
        media.setEnabled(isFriend || !hasSend);
        phiz.setEnabled(isFriend || !hasSend);
        if (hasSend) {
            chatInputController.hideAllKeyboard();
        }
    }

    private void showSayHiCoverPreviewDialog(String url) {
        final Dialog dialog = new Dialog(getActivity(), R.style.KIND_Dialog_NoTitle_NoBackground);
        View view = View.inflate(getActivity(), R.layout.item_preview_picture, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ImageView pv = (ImageView) view.findViewById(R.id.picture);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);

        // A spinner tracks the image load, and the picture is made visible only when loading
        // completes. Tapping the picture closes the full-screen dialog.
        KImageLoader.load(url, pv, KImageLoader.ImageSize.SHARP, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                pb.setVisibility(View.GONE);
                pv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                pb.setVisibility(View.GONE);
            }
        });
        pv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view);
        dialog.show();
    }

    private boolean isSayHello() {
        // First-contact mode is the case where none of the other four modes applies.
        return !isChattable && !isSayHi && !isRoom && !isReplySayHi;
    }

    private void setCountDownTime() {
        // The remaining time defaults to 24 hours in milliseconds. Conversations of type 1 count
        // down a stored expiry, and others expire 24 hours after their first message.
        long expireTime = 86400000L;
        if (conversation.getType() == 1) {
            conversation.decreaseAttrExpireTime();
            expireTime = conversation.getAttrExpireTime();
        } else {
            KMessage firstMessage = conversation.getFirstMessage();
            if (firstMessage != null) {
                expireTime = firstMessage.getTime() + 86400000L - System.currentTimeMillis();
            }
        }
        // Milliseconds become whole seconds, formatted as zero-padded hours, minutes and seconds.
        // For example, 3725000 ms gives 3725 s, which is 1 h, 2 m and 5 s, shown as 01:02:05.
        long diff = expireTime / 1000;
        int h = (int) (diff / 3600);
        int m = (int) ((diff % 3600) / 60);
        int s = (int) (diff % 60);
        String expireTimeStr = (h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
        time.setText(expireTimeStr);
        ((DialogueActivity) getActivity()).updateCountDownTime(diff);
        // The seconds go to the host, which must be a DialogueActivity for the cast to succeed.
        // Exactly 0 remaining seconds closes the screen.
        if (diff == 0) {// chatroom time out
            getActivity().finish();
        }
    }

    private void addFriend() {
        progress.setMessage(getResources().getText(R.string.in_progress));
        progress.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", chatTo.getObjectId());
        // Calls the userApplyFriend cloud function with chatTo's id. On completion the dialog is
        // dismissed if the activity is still alive, and a toast shows success or the error message
        // with its code.
        KApi.callApi("userApplyFriend", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progress.dismiss();
                }
                if (e == null) {
                    KToast.showToastText(getActivity(), "已发送好友申请");
                } else {
                    KToast.showToastText(getActivity(), e.getMessage() + " 错误码:" + e.getCode(), 999);
                }
            }
        });
    }

    /**
     * 重新刷新与对方的关系信息
     */
    private void refreshRelation() {
        // Counts friend records from the current user to chatTo. Any count above zero makes the
        // users friends and chattable; otherwise IMController decides. The add-friend bar and the
        // first-chat tip are then updated.
        AVQuery<KFriend> friendQuery = AVQuery.getQuery(KFriend.class);
        friendQuery.whereEqualTo("to", chatTo);
        friendQuery.whereEqualTo("from", Application.getInstance().getCurrentUser());
        friendQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int i, AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                isFriend = i > 0;
                isChattable = isFriend ? true : IMController.isChattable(chatTo);
                vAddFriend.setVisibility(isRoom || isFriend || isInKIND() ? View.GONE : View.VISIBLE);
                showFirstChatTipsIfNeed();
            }
        });
    }

    private void onSend() {
        // Empty input does nothing. Greeting mode sends a greeting tied to the room and locks the
        // input again; otherwise plain text is sent. The field is cleared after either.
        if (!TextUtils.isEmpty(input.getText())) {
            if (isSayHi) {
                msgSender.sendSayHi(input.getText().toString(), chatRoom);
                updateInputView();
            } else {
                msgSender.sendText(input.getText().toString());
            }
            input.setText(null);
        }
    }

    private void checkAllowPaste() {
        // Enables long-click on the input, and with it the paste menu, once at least 3 messages
        // have been sent; after that the check returns early. For example, 2 sent messages leave
        // it off and the third send turns it on.
        if (allowPaste) {
            return;
        }
        allowPaste = conversation.getSendMessageCount() >= 3L;
        input.setLongClickable(allowPaste);
    }

    private void changeSilenceIcon(final int icon) {
        // Disables the button for 500 ms so repeated taps cannot start overlapping flips.
        silence.setEnabled(false);
        silence.postDelayed(new Runnable() {
            @Override
            public void run() {
                silence.setEnabled(true);
            }
        }, 500);

        // 先转到90度，再换图标并从-90度转回
        final Rotate3DAnimation anim1 = new Rotate3DAnimation(0, 90, silence.getWidth() / 2, silence.getHeight() / 2, 0, true);
        // The first 150 ms half ends edge-on at 90 degrees. The icon is swapped only then, and a
        // 250 ms bounce from -90 degrees reveals the new icon.
        anim1.setFillAfter(true);
        anim1.setDuration(150);
        anim1.setInterpolator(new AccelerateInterpolator());
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3DAnimation anim2 = new Rotate3DAnimation(-90, 0, silence.getWidth() / 2, silence.getHeight() / 2, 0, true);
                anim2.setDuration(250);
                anim2.setInterpolator(new BounceInterpolator());
                silence.setImageResource(icon);
                silence.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        silence.startAnimation(anim1);
    }

    @OnTouch(R.id.input_wrap_mask)
    public boolean onInputWrapMaskTouch() {
        // Touching the mask over the input hides the first-chat tip. Returning false leaves the
        // touch unconsumed.
        getView().findViewById(R.id.chat_first_tips).setVisibility(View.GONE);
        return false;
    }

    private void showFirstChatTipsIfNeed() {
        // Shows a random tip only before anything has been sent in first-contact or greeting mode,
        // and tapping the tip hides it. An OutOfMemoryError while setting the image is ignored.
        if (!conversation.hasSendMessage() && (isSayHello() || isSayHi)) {
            try {
                getView().findViewById(R.id.chat_first_tips).setVisibility(View.VISIBLE);
                ((GifImageView) getView().findViewById(R.id.chat_first_tips)).setImageResource(tips[new Random().nextInt(3)]);
                getView().findViewById(R.id.chat_first_tips).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideFirstChatTips();
                    }
                });
            } catch (OutOfMemoryError ignore) {
            }
        }
    }

    private void hideFirstChatTips() {
        // Clearing the image drops the reference to the gif while the tip is hidden.
        getView().findViewById(R.id.chat_first_tips).setVisibility(View.GONE);
        ((GifImageView) getView().findViewById(R.id.chat_first_tips)).setImageBitmap(null);
    }

    private void showTxtCxtDialog(final KMessage message) {
        // Single-item menu, so index 0 copies the message content to the clipboard.
        String[] items = new String[]{
                getResources().getString(R.string.context_copy)
        };
        new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 复制
                                SystemUtil.copyContent(getActivity(), message.getContent());
                                break;
                            default:
                        }
                    }
                })
                .show();
    }

    private void showImgCxtDialog(final KMessage message) {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{
                        getString(R.string.graffiti)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The graffiti entry acts only on image messages and passes their content
                        // to GraffitiActivity.
                        if (message.getType() == KMessage.Type.IMAGE) {
                            GraffitiActivity.start(PRDialogueFragment.this, message.getContent());
                        }
                    }
                })
                .create().show();
    }

    private void displayConnectState() {
        // IMController state 0 hides the banner, 1 shows the connecting text and 2 the
        // disconnection text. Other values leave the banner unchanged.
        switch (IMController.getState()) {
            case 0:
                connectState.setVisibility(View.GONE);
                break;
            case 1:
                connectState.setText(R.string.chat_network_connecting);
                connectState.setVisibility(View.VISIBLE);
                break;
            case 2:
                connectState.setText(R.string.chat_network_disconnection);
                connectState.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }



    public boolean isBottom() {
        LogUtils.d("Max-Dialogue", "DialogueFragment-isBottom: lastVisiblePosition-" +
                listView.getLastVisiblePosition() + " headerViewsCount-" + listView.getHeaderViewsCount() +
                " listViewCount-" + listView.getCount() + " adapterCount-" + adapter.getCount());
        // The list is at the bottom when the last visible position is the final row. For example,
        // 20 rows with position 19 visible gives true; header rows count in getCount, so the
        // comparison uses list positions.
        return listView.getLastVisiblePosition() + 1 == listView.getCount();

    }

    public void scrollToBottom() {
        // Delayed 50 ms so the selection applies after pending list updates, such as a message
        // just added.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getCount());
            }
        }, 50);
    }

    private boolean isInKIND() {
        // True when chatTo's object id equals any value in AppConfig.KIND_IDS; the keys are used
        // only to reach the values.
        String[] keys = AppConfig.KIND_IDS.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            if (AppConfig.KIND_IDS.get(keys[i]).equals(chatTo.getObjectId())) {
                return true;
            }
        }
        return false;
    }

    private void showQuitTopicDialog() {
        // Confirming closes the host activity. The dialog is cancelable, so dismissing it any
        // other way keeps the screen open.
        new AlertDialog.Builder(getActivity())
                .setMessage("你已被请出此聊天室")
                .setCancelable(true)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Returns null until onViewCreated has built the controller.
     */
    public ChatInputController getChatInputController() {
        return chatInputController;
    }
}
