/*
 * Runs the chat input bar: a text field, a hold-to-talk voice button, a switcher between them, an
 * emoji button and a media button, plus a custom media panel that can stand in for the soft
 * keyboard. Clicks and touches on these views drive a small state machine built on
 * isSoftKeyboardShowing and the panel's visibility. Opening the panel switches the window to
 * adjust-nothing mode, and closing it switches back to adjust-resize. The channel's
 * "chatKeyboardType" list, passed in through setInputType, decides which controls appear and
 * whether text input or voice is allowed. An optional listener is told of every show and hide of
 * either keyboard.
 */
package com.evtelio.android.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtelio.android.R;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.ChatMediaKeyboard;
import com.evtelio.android.widget.KEditText;
import com.evtelio.android.widget.KeyboardMonitorLayout;

import java.util.ArrayList;

public class ChatInputController {

    private Context context;
    private KEditText edtInput;
    private Button btnVoice, btnSend;
    private ImageButton btnSwitcher, btnPhiz, btnMedia;
    private KeyboardMonitorLayout layout;

    private FrameLayout frameTips;
    private ImageView redDot;

    private InputMethodManager inputMethodManager;
    private ChatMediaKeyboard chatMediaKeyboard;
    private ChatInputStatusListener statusListener;

    /**
     * Tracked by hand rather than read from the input method manager: it is set by the show/hide
     * methods, by the layout's keyboard callback and by the IME-close listener, so it is only as
     * accurate as those calls.
     */
    private boolean isSoftKeyboardShowing = false;
    /**
     * Null until setInputType runs; while null, canShowInput and canShowVoice both return true.
     */
    private KTopicChannel channel;
    private Activity activity;


    public ChatInputController(Activity activity, KeyboardMonitorLayout layout, ChatMediaKeyboard mediaKeyboard) {
        this.context = activity;
        this.activity = activity;
        this.layout = layout;
        this.chatMediaKeyboard = mediaKeyboard;
        init();
    }

    /**
     * Looks up the bar's views in the activity's layout, so the activity must have set its content
     * view before the constructor is called, or the casts get null views.
     */
    private void init() {
        edtInput = (KEditText) activity.findViewById(R.id.input);
        btnVoice = (Button) activity.findViewById(R.id.voice);
        btnSend = (Button) activity.findViewById(R.id.send);
        btnSwitcher = (ImageButton) activity.findViewById(R.id.switcher);
        btnPhiz = (ImageButton) activity.findViewById(R.id.phiz);
        btnMedia = (ImageButton) activity.findViewById(R.id.media);
        redDot = (ImageView) activity.findViewById(R.id.redDot);
        frameTips = (FrameLayout) activity.findViewById(R.id.bottom_frame_tips);


        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);


        layout.setOnSoftKeyboardChanged(mOnSoftKeyboardChanged);

        btnSwitcher.setOnClickListener(mOnSwitcherClick);
        btnPhiz.setOnClickListener(mOnPhizClick);
        btnMedia.setOnClickListener(mOnMediaClick);
        edtInput.setOnTouchListener(mOnInputTouch);



        // Hands the text field to the panel, presumably so panel input can reach it.
        chatMediaKeyboard.setInput(edtInput);

        chatMediaKeyboard.getChatPhizKeyboard().findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideChatMediaKeyboard();
            }
        });

        edtInput.setOnIMECloseListener(new KEditText.OnIMECloseListener() {
            @Override
            public void onIMEClose() {
                // The flag check means a close reported while the controller already thinks the
                // keyboard is hidden does not hide the panel a second time.
                if (isSoftKeyboardShowing) {
                    isSoftKeyboardShowing = false;
                    hideChatMediaKeyboard();
                }
            }
        });
    }



    /**
     * Adjust-resize shrinks the window for the soft keyboard; used once the media panel is gone.
     */
    private void setSoftInputModeAdjustResize() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Adjust-nothing leaves the layout in place under the soft keyboard, so the panel keeps its
     * position while the two are swapped.
     */
    private void setSoftInputModeAdjustNothing() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }


    public void showSoftKeyboard(View v) {
        LogUtils.d("ChatInput", "showSoftKeyboard");

        if(statusListener != null)
            statusListener.onSoftKeyboardShow();

        // Rotates the media button back to 0 degrees whenever the text keyboard comes up.
        changeMediaToCross();

        v.requestFocus();
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        isSoftKeyboardShowing = true;
    }

    public void hideSoftKeyboard(View v) {
        LogUtils.d("ChatInput", "hideSoftKeyboard");

        if(statusListener != null)
            statusListener.onSoftKeyboardHide();

        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        isSoftKeyboardShowing = false;
    }

    /**
     * Variant for callers without a view: it uses whichever view currently has focus, and if
     * nothing is focused it only resets the flag and tells the listener.
     */
    public void hideSoftKeyboard() {
        LogUtils.d("ChatInput", "hideSoftKeyboard");

        if(statusListener != null)
            statusListener.onSoftKeyboardHide();



        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        isSoftKeyboardShowing = false;
    }


    public void showChatMediaKeyboard() {
        LogUtils.d("ChatInput", "showChatMediaKeyboard");

        if(statusListener != null)
            statusListener.onChatMediaKeyboardShow();


        chatMediaKeyboard.setVisibility(View.VISIBLE);
        // Width -1 is MATCH_PARENT; the height is the last soft keyboard height that the keyboard
        // callback saved, so the panel takes the same space the keyboard did.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, AppKeeper.readSoftKeyboardHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        chatMediaKeyboard.setLayoutParams(params);
        setSoftInputModeAdjustNothing();
    }

    public void hideChatMediaKeyboard() {
        LogUtils.d("ChatInput", "hideChatMediaKeyboard");

        if(statusListener != null)
            statusListener.onChatMediaKeyboardHide();

        changeMediaToCross();
        chatMediaKeyboard.setVisibility(View.GONE);
        // The switch back to adjust-resize is posted 100 ms later rather than made at once, so
        // until it runs the window stays in adjust-nothing mode.
        edtInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSoftInputModeAdjustResize();
            }
        }, 100);
    }

    public void hideAllKeyboard() {
        LogUtils.d("ChatInput", "hideAllKeyboard");

        hideSoftKeyboard(edtInput);
        hideChatMediaKeyboard();
        // Sets the plain "add" icon after hideChatMediaKeyboard has started the rotation back to
        // 0.
        btnMedia.setImageResource(R.drawable.ic_chat_add);
    }


    public boolean isSoftKeyboardVisible() {
        return isSoftKeyboardShowing;
    }

    /**
     * Reads the panel's real visibility, unlike isSoftKeyboardVisible, which returns the tracked
     * flag.
     */
    public boolean isChatMediaKeyboardVisible() {
        return chatMediaKeyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * Animates the media button from its current rotation to 0 degrees over 250 ms with overshoot;
     * starting from getRotation avoids a jump if a previous animation is still running.
     */
    private void changeMediaToCross() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(btnMedia);
        animator.setProperty(View.ROTATION);
        animator.setDuration(250);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setFloatValues(btnMedia.getRotation(), 0);
        animator.start();
    }

    /**
     * Same as changeMediaToCross but targets 225 degrees, the rotated "close" state of the media
     * button.
     */
    private void changeMediaToClose() {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(btnMedia);
        animator.setProperty(View.ROTATION);
        animator.setDuration(250);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setFloatValues(btnMedia.getRotation(), 225);
        animator.start();
    }


    /**
     * Only the "shown" report is handled: it saves the keyboard height for later panel sizing and
     * makes the panel visible under the soft keyboard. Hiding is detected through the IME-close
     * listener set in init instead.
     */
    private KeyboardMonitorLayout.OnSoftKeyboardChanged mOnSoftKeyboardChanged = new KeyboardMonitorLayout.OnSoftKeyboardChanged() {
        @Override
        public void onChanged(boolean isShowing, int keyboardHeight) {
            if(isShowing) {
                LogUtils.d("ChatInput", "onLayoutChanged");
                isSoftKeyboardShowing = true;
                AppKeeper.keepSoftKeyboardHeight(keyboardHeight);
                showChatMediaKeyboard();
            }
        }
    };


    /**
     * With text input allowed, cycles as follows: if the soft keyboard is up, hide it and show
     * emoji in the panel; if the panel already shows emoji, bring back the soft keyboard;
     * otherwise open the panel on emoji. Each path then forces text mode (field shown, voice
     * button hidden). Without text input, the button just toggles the emoji panel.
     */
    private View.OnClickListener mOnPhizClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(canShowInput()) {
                if (isSoftKeyboardVisible()) {
                    hideSoftKeyboard();
                    // The panel is expected to be visible already here, because the keyboard
                    // callback showed it when the soft keyboard opened.
                    chatMediaKeyboard.showChatPhizKeyboard();
                }
                else if (isChatMediaKeyboardVisible() && chatMediaKeyboard.isChatPhizKeyboardVisible()) {
                    showSoftKeyboard(edtInput);
                }
                else {
                    showChatMediaKeyboard();
                    chatMediaKeyboard.showChatPhizKeyboard();
                }
                changeMediaToCross();
                edtInput.setVisibility(View.VISIBLE);
                btnVoice.setVisibility(View.GONE);
                btnSwitcher.setImageResource(R.drawable.voice_icon);
            }
            else {
                if (isChatMediaKeyboardVisible() && chatMediaKeyboard.isChatPhizKeyboardVisible()) {
                    hideChatMediaKeyboard();
                }
                else {
                    showChatMediaKeyboard();
                    chatMediaKeyboard.showChatPhizKeyboard();
                }
            }
        }
    };


    private View.OnClickListener mOnMediaClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the red dot is showing, each tap also adds the guide overlay, in addition to
            // toggling the panel.
            if(redDot.getVisibility()==View.VISIBLE){
                showAddHPTips();
            }
            // Same three-way cycle as the emoji button, but for the media view, and it also
            // rotates the icon: 225 degrees while the media view is open, back to 0 otherwise.
            if(canShowInput()) {
                if (isSoftKeyboardVisible()) {
                    hideSoftKeyboard();
                    chatMediaKeyboard.showMediaView();
                    changeMediaToClose();

                }
                else if (isChatMediaKeyboardVisible() && chatMediaKeyboard.isMediaViewVisible()) {
                    showSoftKeyboard(edtInput);
                    changeMediaToCross();
                }
                else {
                    showChatMediaKeyboard();
                    chatMediaKeyboard.showMediaView();
                    changeMediaToClose();
                }

                edtInput.setVisibility(View.VISIBLE);
                btnVoice.setVisibility(View.GONE);
                btnSwitcher.setImageResource(R.drawable.voice_icon);
            }
            else {
                if (isChatMediaKeyboardVisible() && chatMediaKeyboard.isMediaViewVisible()) {
                    hideChatMediaKeyboard();
                    changeMediaToCross();
                }
                else {
                    showChatMediaKeyboard();
                    chatMediaKeyboard.showMediaView();
                    changeMediaToClose();
                }
            }
        }
    };

    private View.OnClickListener mOnSwitcherClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changeMediaToCross();
            // Toggles between text and voice mode. The switcher icon is chosen after the toggle,
            // so it shows the voice icon while typing and the keyboard icon while in voice mode.
            edtInput.setVisibility(edtInput.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            btnVoice.setVisibility(btnVoice.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            btnSwitcher.setImageResource(edtInput.getVisibility() == View.VISIBLE ? R.drawable.voice_icon : R.drawable.ic_chat_keyboard);

            if (edtInput.getVisibility() == View.VISIBLE) {
                showSoftKeyboard(edtInput);
            }
            else {
                // Leaving text mode closes both the soft keyboard and the panel.
                hideAllKeyboard();
            }
        }
    };

    private View.OnTouchListener mOnInputTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            showSoftKeyboard(edtInput);
            // Returning false leaves the touch unconsumed, so the text field still does its own
            // handling, such as placing the cursor.
            return false;
        }
    };




    /**
     * Reads the channel's "chatKeyboardType" list, whose entries are compared as Double values. A
     * 0.0 entry leaves every control as it is. Otherwise 1.0 shows the text field, 2.0 the voice
     * button, 1.0 plus 2.0 the switcher, 3.0 or 4.0 the emoji button, 5.0 the media button, and
     * 6.0 to 9.0 the four media items. For example, [1.0, 3.0] shows the field and the emoji
     * button only, hides the switcher and calls neither initGif nor hidePhiz.
     */
    public void setInputType(KTopicChannel channel) {
        this.channel = channel;

        if (channel != null && channel.getJoinAfter()!=null && channel.getJoinAfter().containsKey("chatKeyboardType")) {
            ArrayList<Double> types = (ArrayList<Double>) channel.getJoinAfter().get("chatKeyboardType");
            for (Double i : types) {
                LogUtils.d("Keyboard",i.doubleValue());
            }
            if (!types.contains(0.0)) {
                edtInput.setVisibility(types.contains(1.0)?View.VISIBLE:View.GONE);
                btnVoice.setVisibility(types.contains(2.0) ? View.VISIBLE : View.GONE);
                btnSwitcher.setVisibility(types.contains(1.0) && types.contains(2.0) ? View.VISIBLE : View.GONE);
                btnPhiz.setVisibility(types.contains(3.0) || types.contains(4.0) ? View.VISIBLE : View.GONE);
                btnMedia.setVisibility(types.contains(5.0) ? View.VISIBLE : View.GONE);

                chatMediaKeyboard.getMediaAddHP().setVisibility(types.contains(6.0)?View.VISIBLE:View.GONE);
                chatMediaKeyboard.getMediaPhoto().setVisibility(types.contains(7.0)?View.VISIBLE:View.GONE);
                chatMediaKeyboard.getMediaCamera().setVisibility(types.contains(8.0)?View.VISIBLE:View.GONE);
                chatMediaKeyboard.getMediaGraffiti().setVisibility(types.contains(9.0)?View.VISIBLE:View.GONE);

                if (types.contains(4.0)) {
                    chatMediaKeyboard.initGif();
                }
                if (!types.contains(3.0)) {
                    chatMediaKeyboard.hidePhiz();
                    // Emoji are hidden but GIFs allowed, so group 1 of the emoji keyboard is
                    // selected instead of the hidden one.
                    if (types.contains(4.0))
                        chatMediaKeyboard.getChatPhizKeyboard().selectGroup(1);
                }


                if (types.contains(2.0))
                    btnVoice.setText("按住唱歌");
            }
        }else{
            chatMediaKeyboard.initGif();
        }
    }

    /**
     * False only when the list holds neither 0.0 nor 1.0; for example [2.0, 5.0] returns false,
     * and the click handlers then just toggle the panel without touching the soft keyboard.
     */
    public boolean canShowInput() {
        if(channel != null && channel.getJoinAfter()!=null && channel.getJoinAfter().containsKey("chatKeyboardType")) {
            ArrayList<Integer> types = (ArrayList<Integer>) channel.getJoinAfter().get("chatKeyboardType");
            if(!types.contains(0.0) && !types.contains(1.0))
                return false;
        }
        return true;
    }

    /**
     * Mirror of canShowInput for voice: false only when the list holds neither 0.0 nor 2.0.
     */
    public boolean canShowVoice() {
        if(channel != null && channel.getJoinAfter()!=null && channel.getJoinAfter().containsKey("chatKeyboardType")) {
            ArrayList<Integer> types = (ArrayList<Integer>) channel.getJoinAfter().get("chatKeyboardType");
            if(!types.contains(0.0) && !types.contains(2.0))
                return false;
        }
        return true;
    }

    public ChatInputStatusListener getChatInputStatusListener() {
        return statusListener;
    }

    public void setChatInputStatusListener(ChatInputStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Callbacks fire at the start of each show/hide method, before the views change.
     */
    public interface ChatInputStatusListener{
        void onSoftKeyboardShow();
        void onSoftKeyboardHide();

        void onChatMediaKeyboardShow();
        void onChatMediaKeyboardHide();
    }

    public void showdRedDot(){
        redDot.setVisibility(View.VISIBLE);
    }

    public void hideRedDot(){
        redDot.setVisibility(View.GONE);
    }

    /**
     * Inflates the help image into the tips frame and shows it. Tapping the image removes the
     * whole frame from its parent, stores the guide-shown flag and hides the red dot.
     */
    private void showAddHPTips() {

        View groupchatHelpImg = View.inflate(frameTips.getContext(), R.layout.groupchat_help_img, null);

        groupchatHelpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup)(frameTips.getParent())).removeView(frameTips);
                AppKeeper.keepGuideShowLifeValues(true);
                redDot.setVisibility(View.GONE);

            }
        });
        frameTips.addView(groupchatHelpImg);
        frameTips.setVisibility(View.VISIBLE);

    }
}
