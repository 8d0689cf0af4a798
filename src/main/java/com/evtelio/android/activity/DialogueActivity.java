/*
 * Shows a chat screen in one of four modes: a one-to-one conversation, a topic chat room, a
 * greeting sent to a topic's creator ("say hi"), or a reply to a received greeting. The static
 * start methods pack the target user, topic or greeting and the mode flags into intent extras.
 * onCreate reads the same keys back from the extras or from saved state, builds the title bar,
 * attaches a PRDialogueFragment and refreshes the user and room data from the server. A receiver
 * for "Action.QUIT_TOPIC" closes the screen when its room is quit. updateCountDownTime renders the
 * room's remaining time and shows an expiry dialog at most once, and only after the room details
 * have been refreshed.
 */
package com.evtelio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.bean.SayHi;
import com.evtelio.android.data.bean.Topic;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.fragment.PRDialogueFragment;
import com.evtelio.android.model.KApproached;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;
import com.evtelio.android.widget.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class DialogueActivity extends BaseActivity {

    /**
     * Holds the message list and input. After recreation it is looked up by container id, so a
     * second copy is not added.
     */
    private PRDialogueFragment dialogueFragment;

    /**
     * The other user in a one-to-one or reply chat. updateChatUserInfo replaces it with a fresh
     * server copy.
     */
    private KUser chatTo;

    /**
     * The open room, or in say-hi mode the topic whose creator is greeted. It is null for a plain
     * one-to-one chat.
     */
    private KTopic chatRoom;

    /**
     * Set only in reply mode. It travels as a JSON string, not a Parcelable, and is rebuilt from
     * that string in onCreate.
     */
    private KApproached sayHi;

    /**
     * Selects the title bar layout: in room mode the bar gets a logo with a countdown and a group
     * info button.
     */
    private boolean isRoom = false;

    /**
     * In say-hi mode chatTo is not set, so the title and profile button use the topic creator
     * instead.
     */
    private boolean isSayHi = false;

    private boolean isReplySayHi = false;

    /**
     * Created only in room mode, so updateCountDownTime does nothing in the other modes.
     */
    private TextView tvCountDown;

    private CircleImageView ivCover;

    /**
     * 是否已经更新话题信息
     */
    private boolean isAlreadyUpdateObject = false;

    /**
     * updateCountDownTime may be called again with a zero or negative time, and this flag keeps
     * the expiry dialog from being shown twice.
     */
    private boolean isAlreadyShowExpireDialog = false;

    /**
     * If a local conversation already exists, it is tagged with the user and saved before launch.
     * Otherwise it is fetched asynchronously and start is called again on success; on failure a
     * toast shows the error code.
     */
    public static void start(final Context context, KUser chatTo, final boolean isFriend) {
        KConversation converstaion = IMController.getSingleConversation(chatTo.getObjectId());
        if (converstaion != null) {
            converstaion.setUser(chatTo);
            converstaion.save();
            Intent intent = new Intent(context, DialogueActivity.class);
            intent.putExtra(KUser.class.getSimpleName(), chatTo);
            intent.putExtra("is_friend", isFriend);
            intent.putExtra("Extra.IS_ROOM", false);
            context.startActivity(intent);
        } else {
            IMController.getSingleConversionAsync(chatTo, new IMController.SingleConversionCallback() {
                @Override
                public void done(KConversation conversation, AVException e) {
                    if (e != null) {
                        e.printStackTrace();
                        KToast.showToastText(context, "Ta突然傲娇了，再试一次？ " + e.getCode(), 999);
                    } else {
                        DialogueActivity.start(context, chatTo, isFriend);
                    }
                }
            });
        }
    }

    /**
     * Room mode carries no user extra, so the title comes from the topic description.
     */
    public static void start(final Context context, KTopic topic) {
        Intent intent = new Intent(context, DialogueActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        intent.putExtra("Extra.IS_ROOM", true);
        context.startActivity(intent);
    }

    /**
     * Carries only the topic; the person greeted is the topic's creator.
     */
    public static void startForSayHi(Context context, KTopic topic) {
        Intent intent = new Intent(context, DialogueActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        intent.putExtra("say_hi", true);
        intent.putExtra("Extra.IS_ROOM", false);
        context.startActivity(intent);
    }

    /**
     * Uses the same fetch-then-retry pattern as the one-to-one start. The greeting's user becomes
     * the chat partner, and the greeting itself is stored as JSON because it is passed as a
     * string.
     */
    public static void startForReplySayHi(final Context context, final KApproached sayHi,
                                          final KTopic topic) {
        KConversation converstaion = IMController
                .getSingleConversation(sayHi.getUser().getObjectId());
        if (converstaion != null) {
            Intent intent = new Intent(context, DialogueActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("Extra.IS_ROOM", false);
            bundle.putBoolean("reply_say_hi", true);
            bundle.putParcelable(KTopic.class.getSimpleName(), topic);
            bundle.putString(KApproached.class.getSimpleName(), sayHi.toJSONObject().toString());
            bundle.putParcelable(KUser.class.getSimpleName(), sayHi.getUser());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            IMController.getSingleConversionAsync(sayHi.getUser(), new IMController.SingleConversionCallback() {
                @Override
                public void done(KConversation conversation, AVException e) {
                    if (e == null) {
                        DialogueActivity.startForReplySayHi(context, sayHi, topic);
                    } else {
                        e.printStackTrace();
                        KToast.showToastText(context, "小斑马突然傲娇了 : " + e.getCode(), 999);
                    }
                }
            });
        }
    }

    /**
     * Finishes only when the broadcast topic's id matches the open topic. Quits of other rooms are
     * ignored, and screens without a topic are never closed this way.
     */
    private BroadcastReceiver quitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KTopic topic = intent.getParcelableExtra(KTopic.class.getSimpleName());
            if (chatRoom != null && chatRoom.getObjectId().equals(topic.getObjectId())) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch the intent extras stand in for saved state, so both paths read the same
        // keys written by the start methods and by onSaveInstanceState.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        isRoom = savedInstanceState.getBoolean("Extra.IS_ROOM", false);
        isSayHi = savedInstanceState.getBoolean("say_hi", false);
        isReplySayHi = savedInstanceState.getBoolean("reply_say_hi", false);

        if (savedInstanceState.containsKey(KTopic.class.getSimpleName())) {
            chatRoom = savedInstanceState.getParcelable(KTopic.class.getSimpleName());
        }

        if (savedInstanceState.containsKey(KUser.class.getSimpleName())) {
            chatTo = savedInstanceState.getParcelable(KUser.class.getSimpleName());
        }

        // The greeting is rebuilt by copying the JSON properties into an empty KApproached.
        if (isReplySayHi) {
            sayHi = new KApproached();
            AVUtils.copyPropertiesFromJsonStringToAVObject(
                    savedInstanceState.getString(KApproached.class.getSimpleName()), sayHi);
        }

        setContentView(R.layout.activity_dialogue);

        // Must run after the extras are parsed, because it reads isRoom and chatRoom.
        initKindBar();

        dialogueFragment = (PRDialogueFragment) getSupportFragmentManager().findFragmentById(R.id.frameLayout_content);
        // A restored fragment is reused, and a new one is added only when none is attached.
        if (dialogueFragment == null) {
            dialogueFragment = new PRDialogueFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout_content, dialogueFragment).commitAllowingStateLoss();
        }
        IntentFilter filter = new IntentFilter("Action.QUIT_TOPIC");
        // Protected by the app broadcast permission. It is unregistered in onDestroy.
        registerReceiver(quitReceiver, filter, Application.BROADCAST_PERMISSION, null);
        // Title precedence: the topic creator's nickname in say-hi mode, the partner in reply
        // mode, the topic description for a room, and otherwise the partner's nickname.
        if (isSayHi) {
            if (chatRoom != null && chatRoom.getCreator() != null) {
                setTitle(chatRoom.getCreator().getNickName());
            }
        } else if (isReplySayHi) {
            setTitle(chatTo.getNickName());
        } else if (chatRoom != null) {
            setTitle(chatRoom.getDescription());
        } else if (chatTo != null) {
            setTitle(chatTo.getNickName());
        }

        // Both refreshes run in the background and do not depend on each other.
        if (chatTo != null) {
            updateChatUserInfo();
        }

        if (chatRoom != null) {
            updateChatRoomInfo();
        }

    }

    private void initKindBar() {
        getKindBar().setAsUp(true);
        if (isRoom) {
            View vIcon = View.inflate(this, R.layout.view_topic_logo, null);
            tvCountDown = (TextView) vIcon.findViewById(R.id.textView_count_down);
            ivCover = (CircleImageView) vIcon.findViewById(R.id.imageView_cover);
            KImageLoader.load(chatRoom.getPicture(), ivCover, KImageLoader.ImageSize.THUMBNAIL);
            vIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicInfoPreviewActivity.start(DialogueActivity.this, chatRoom);
                }
            });
            getKindBar().setCustomCenter(vIcon);
            getKindBar().setRightActionIcon(R.drawable.ic_action_group_info);
            getKindBar().setRightActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatRoomInfoActivity.start(DialogueActivity.this, chatRoom);
                }
            });
        } else {
            getKindBar().setRightActionIcon(R.drawable.ic_action_single_info);
            getKindBar().setRightActionClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In say-hi mode chatTo is unset, so the profile opened is the topic
                    // creator's.
                    if (isSayHi) {
                        PersonalActivity.start(DialogueActivity.this, chatRoom.getCreator());
                    } else {
                        PersonalActivity.start(DialogueActivity.this, chatTo);
                    }
                }
            });
        }

    }

    @Override
    public boolean onActionBarDoubleClick() {
        ((PullRefreshListView) findViewById(R.id.list)).getRefreshableView()
                .smoothScrollToPosition(0);
        ((PullRefreshListView) findViewById(R.id.list)).getRefreshableView().postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        ((PullRefreshListView) findViewById(R.id.list)).getRefreshableView()
                                .setSelection(0);
                    }
                }, 350);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (chatTo != null) {
            outState.putParcelable(KUser.class.getSimpleName(), chatTo);
        }
        if (chatRoom != null) {
            outState.putParcelable(KTopic.class.getSimpleName(), chatRoom);
        }
        if (sayHi != null) {
            outState.putString(KApproached.class.getSimpleName(), sayHi.toJSONObject().toString());
        }
        outState.putBoolean("Extra.IS_ROOM", isRoom);

        outState.putBoolean("say_hi", isSayHi);
        outState.putBoolean("reply_say_hi", isReplySayHi);
        super.onSaveInstanceState(outState);
    }

    /**
     * NETWORK_ONLY skips the cache, so the user is always fetched from the server. On an error or
     * a null result the old data stays. On success chatTo is replaced and "Action.CHATS_UPDATE" is
     * broadcast.
     */
    private void updateChatUserInfo() {
        AVQuery<KUser> query = AVQuery.getQuery(KUser.class);
        query.setPolicy(AVQuery.CachePolicy.NETWORK_ONLY);
        query.getInBackground(chatTo.getObjectId(), new GetCallback<KUser>() {
            @Override
            public void done(KUser object, AVException e) {
                if (e != null || object == null) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    return;
                }
                setTitle(chatTo.getName());
                chatTo = object;
                sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
            }
        });
    }

    /**
     * Calls the cloud function "topicDetail" with the topic id, copies the returned map into a new
     * KTopic and hands it to the fragment. isAlreadyUpdateObject is set only when the fragment
     * exists, and that flag gates the expiry dialog. If the topic's channel reports it cannot be
     * joined, a blocking dialog closes the screen. Errors are ignored.
     */
    public void updateChatRoomInfo() {
        if (chatRoom != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("topicId", chatRoom.getObjectId());
            KApi.callApi("topicDetail", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> result = (HashMap<String, Object>) o;
                        KTopic newObject = new KTopic();
                        AVUtils.copyPropertiesFromMapToAVObject(result, newObject);
                        if (dialogueFragment != null) {
                            dialogueFragment.setTopic(newObject);
                            isAlreadyUpdateObject = true;
                        }
                        if (newObject.getChannel() != null && !newObject.getChannel().canJoin()) {
                            showNotAllowDialog();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (dialogueFragment != null
                && (dialogueFragment.getChatInputController().isSoftKeyboardVisible() || dialogueFragment
                .getChatInputController().isChatMediaKeyboardVisible())) {
            dialogueFragment.getChatInputController().hideAllKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard as the activity is destroyed.
        KeyboardMonitorLayout.hideKeyboard(this);
        unregisterReceiver(quitReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session timing; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * expireTime is taken as seconds. Example: 3725 gives h=1, m=(3725%3600)/60=125/60=2 and s=5,
     * which renders "01:02 05". The span over characters 5 to 7 shrinks " 05" to 70%.
     */
    public void updateCountDownTime(long expireTime) {
        if (tvCountDown != null) {
            if (expireTime > 0) {
                final int h = (int) (expireTime / 3600);
                final int m = (int) (expireTime % 3600 / 60);
                final int s = (int) (expireTime % 60);
                String temp = (h < 10 ? "0" + h : String.valueOf(h)) + ":"
                        + (m < 10 ? "0" + m : String.valueOf(m)) + " "
                        + (s < 10 ? "0" + s : String.valueOf(s));
                SpannableString ss = new SpannableString(temp);
                ss.setSpan(new RelativeSizeSpan(0.7f), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCountDown.setText(ss);
            } else {
                // A zero or negative time is handled only after the room details have loaded and
                // before any expiry dialog has appeared.
                if (isAlreadyUpdateObject && !isAlreadyShowExpireDialog) {
                    String temp = "00:00:00";
                    SpannableString ss = new SpannableString(temp);
                    // Uses the same span range as the positive branch, so the last three
                    // characters are shown at 70%.
                    ss.setSpan(new RelativeSizeSpan(0.7f), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCountDown.setText(ss);
                    showTopicAlreadyExpire();
                }
            }
        }
    }

    private void showNotAllowDialog() {
        // Not cancelable, so the screen can be left only through the button, which finishes the
        // activity.
        new AlertDialog.Builder(this).setCancelable(false).setMessage("当前版本不支持此聊天频道，请更新至最新版")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    private void showTopicAlreadyExpire() {
        // The flag is set before the dialog shows, so later calls with an expired time do not
        // stack more dialogs.
        isAlreadyShowExpireDialog = true;
        new AlertDialog.Builder(this).setMessage("此聊天室已过期").setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }

}
