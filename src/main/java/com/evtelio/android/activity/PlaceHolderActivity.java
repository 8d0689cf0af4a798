/*
 * Waiting screen for a topic's chat room, shown until the room starts chatting, expires or cannot
 * be joined. The topic comes from the intent or saved state and drives everything shown: the cover
 * and countdown in the kind bar, up to six member avatars, and a member-count line. refreshTopic
 * fetches "topicDetail" from the server, and cmdReceiver listens for "Action.CMD_JOIN_TOPIC"
 * broadcasts. Either path opens DialogueActivity once chat status becomes 1, and canJumpDialogue
 * keeps that jump to a single time. A countdown listener lowers the topic's expire time on each
 * tick and shows the expiry dialog once, but only after a successful refresh.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.widget.KToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *         加入聊天室时等待界面
 */
public class PlaceHolderActivity extends BaseActivity {

    //view
    private CircleImageView ivCover; // 专辑头像
    private TextView tvCountDown; // 倒计时TextView
    private Button btnInvate; // 邀请好友
    private TextView tvMemberCount; // 已到XXXX人
    /**
     * Six avatar slots, indexed in the order initView adds them; slot i shows member i from
     * getHoldMembersSorted.
     */
    private ArrayList<CircleImageView> ivMembers = new ArrayList<>(); // 已加入的用户

    // data
    private KTopic topic;
    /**
     * Cleared right before DialogueActivity is started, so the refresh callback and the broadcast
     * receiver cannot both open it.
     */
    private boolean canJumpDialogue = true; // 是否可以跳到聊天界面
    /**
     * Set only after a successful refresh; until then setCountDownTime will not show the expiry
     * dialog, so an expire time of zero or less in the passed-in topic does not close the screen.
     */
    private boolean isAlreadyUpdateObject = false; // 是否已经更新了topic的动态属性
    /**
     * The countdown keeps ticking after expiry, so this flag keeps the expiry dialog to one
     * showing.
     */
    private boolean isAlreadyShowExpireDialog = false; // 是否已经弹了过期对话框

    // intent
    public static void start(Context context, KTopic topic) {
        Intent intent = new Intent(context, PlaceHolderActivity.class);
        // The key is KTopic's simple class name, the same key that onCreate reads and
        // onSaveInstanceState writes.
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // data
        Bundle savedBundle = bundle == null ? getIntent().getExtras() : bundle;
        // On first creation bundle is null and the intent extras are used; after recreation the
        // topic saved in onSaveInstanceState is used instead.
        topic = savedBundle.getParcelable(KTopic.class.getSimpleName());

        // layout
        setContentView(R.layout.activity_place_holder);

        // view
        initKindBar();
        // initView fills ivMembers, so it must run before initHoldMembers and before the member
        // click listeners are attached below.
        initView();

        // receiver
        registerReceiver(cmdReceiver, new IntentFilter("Action.CMD_JOIN_TOPIC"), Application.BROADCAST_PERMISSION, null);

        // count_down
        setCountDownTime();
        // setCountDownTime is called first so the time shows at once rather than after the first
        // tick; tvCountDown exists only after initKindBar.
        CountDown.registerCountdown(tvCountDown, mCountDownListener); // 自动计时

        // 主动刷新，获取最新信息
        refreshTopic();

        // 已加入用户
        initHoldMembers();

        // member count
        initMemberCount();

        // 监听器
        btnInvate.setOnClickListener(mOnClickListener);
        // Listeners go on all six slots; mOnMemberClick ignores slots that carry no KUser tag.
        for (CircleImageView iv : ivMembers) {
            iv.setOnClickListener(mOnMemberClick);
        }

        // unRead
        topic.getConversation().clearUnread();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KTopic.class.getSimpleName(), topic);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        btnInvate = (Button) findViewById(R.id.button_invite);
        tvMemberCount = (TextView) findViewById(R.id.textView_member_count);
        ivMembers.add((CircleImageView) findViewById(R.id.imageView_member_1));
        ivMembers.add((CircleImageView) findViewById(R.id.imageView_member_2));
        ivMembers.add((CircleImageView) findViewById(R.id.imageView_member_3));
        ivMembers.add((CircleImageView) findViewById(R.id.imageView_member_4));
        ivMembers.add((CircleImageView) findViewById(R.id.imageView_member_5));
        ivMembers.add((CircleImageView) findViewById(R.id.imageView_member_6));
    }

    private void initKindBar() {
        View vIcon = View.inflate(this, R.layout.view_topic_logo, null);
        ivCover = (CircleImageView) vIcon.findViewById(R.id.imageView_cover);
        tvCountDown = (TextView) vIcon.findViewById(R.id.textView_count_down);

        // The cover opens the topic preview only when the topic has a picture.
        if (topic != null && !TextUtils.isEmpty(topic.getPicture())) {
            KImageLoader.load(topic.getPicture(), ivCover,
                    KImageLoader.ImageSize.THUMBNAIL);

            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicInfoPreviewActivity.start(PlaceHolderActivity.this, topic);
                }
            });
        }
        getKindBar().setCustomCenter(vIcon);
    }

    private void initHoldMembers() {
        // 成员头像
        ArrayList<KUser> members = topic.getHoldMembersSorted();
        // At most six members are drawn; with three members only slots 0 to 2 get a new tag and
        // image, and slots 3 to 5 keep what they had.
        for (int i = 0; i < (members.size() > 6 ? 6 : members.size()); i++) {
            KUser member = members.get(i);
            ivMembers.get(i).setTag(member);
            KImageLoader.load(member.getPicture(), ivMembers.get(i), KImageLoader.ImageSize.THUMBNAIL);
        }

        // view visiable set
        for (int i = 0; i < 6; i++) {
            // Visibility follows the room size, not the joined count: with getChatNum() 4, slots 0
            // to 3 are shown and slots 4 and 5 are gone.
            if( i+1 > topic.getChatNum()) { // 超出聊天室人数的位置隐藏
                ivMembers.get(i).setVisibility(View.GONE);
            }else{
                ivMembers.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    private void initMemberCount() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // While waiting, the line shows how many more are needed: with chatNum 5 and memberCount 2
        // it reads 还需要3位小伙伴, with the 3 in the highlight color.
        if (topic.getChatStatus() == 0) { // 等待中
            ssb.append("还需要");
            SpannableString ss = new SpannableString(String.valueOf(topic.getChatNum() - topic.getMemberCount()));
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)),
                    0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            ssb.append("位小伙伴");
            tvMemberCount.setText(ssb);
        } else { // 聊天中
            SpannableString ss = new SpannableString(String.valueOf(topic.getMemberCount()));
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)),
                    0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            ssb.append("位成员热聊中");
            tvMemberCount.setText(getString(R.string.kind_card_bottom_group_info_open, topic.getMemberCount()));
        }
    }


    /**
     * 在生命周期结束的时候更新全局聊天会话的信息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores the current topic on the conversation cached in the DB and refreshes the IM
        // cache. The receiver and countdown are then removed so they stop calling into this
        // finished activity.
        KConversation kConversation = KConversation.getConversationByIdFromDB(topic.getObjectId());
        kConversation.setTopic(topic);
        IMController.refreshCacheConversation(kConversation.getObjectId());
        unregisterReceiver(cmdReceiver);
        CountDown.unregisterCountdown(tvCountDown);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10003 carries the chosen KUser under its simple class name; a user with an
        // empty objectId is ignored.
        if (resultCode == RESULT_OK && requestCode == 10003) { // 选中了用户
            KUser kUser = data.getParcelableExtra(KUser.class.getSimpleName());
            if (!TextUtils.isEmpty(kUser.getObjectId())) {
                invite(kUser);
            }
        }
    }

    private void invite(KUser member) {
        // On success the avatars and count are redrawn from the topic the join updated.
        topic.join(2, member, new KTopic.KTopicCallback() {
            @Override
            public void done(KTopic topic, AVException e) {
                if (e == null) { // 邀请成功
                    initHoldMembers();
                    initMemberCount();
                } else {
                    // Codes above 10000 show the server's message. For 20002, the jump to
                    // DialogueActivity depends on this activity's own topic status, not on the
                    // callback's topic.
                    if (e.getCode() > 10000) { // 自定义错误码
                        KToast.showToastText(PlaceHolderActivity.this, e.getMessage(), 999);
                        if (e.getCode() == 20002) { // 已在聊天中时客户端强制跳转至聊天界面
                            if (PlaceHolderActivity.this.topic.getChatStatus() == 1)
                                DialogueActivity.start(PlaceHolderActivity.this, PlaceHolderActivity.this.topic);
                        }
                    } else {
                        // Any other error shows a generic toast with the code; both error branches
                        // then call refreshTopic to resync with the server.
                        KToast.showToastText(PlaceHolderActivity.this, "加入聊天室失败...(" + e.getCode() + ")", 999);
                    }
                    refreshTopic();
                }
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FriendsActivity.start(PlaceHolderActivity.this, topic);
        }
    };

    private View.OnClickListener mOnMemberClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof KUser) {
                KUser user = (KUser) v.getTag();
                PersonalActivity.start(PlaceHolderActivity.this, user);
            }
        }
    };

    // 主动刷新获取最新信息
    private void refreshTopic() {
        // The parameters map is an anonymous HashMap subclass whose initializer puts the topic id.
        KApi.callApi("topicDetail", new HashMap<String, Object>() {{
            put("topicId", topic.getObjectId());
        }}, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    // Copies the server's fields into the existing topic object.
                    topic.setDataFromMap((HashMap) o);

                    // 顺带缓存信息
                    KConversation kConversation = KConversation.getConversationByIdFromDB(topic.getObjectId());
                    kConversation.setTopic(topic);
                    IMController.refreshCacheConversation(kConversation.getObjectId());

                    // From here on, a countdown of zero or less may show the expiry dialog.
                    isAlreadyUpdateObject = true;

                    // A channel that cannot be joined gets a blocking dialog that finishes the
                    // screen; the chat-status jump is then skipped.
                    if (topic.getChannel() != null && !topic.getChannel().canJoin()) {
                        showNotAllowDialog();
                    } else {
                        // canJumpDialogue is checked here but cleared only inside the posted
                        // runnable, which starts DialogueActivity and finishes on the UI thread.
                        if (topic.getChatStatus() == 1 && canJumpDialogue) { // 聊天中
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    canJumpDialogue = false; // 加锁
                                    DialogueActivity.start(PlaceHolderActivity.this, topic);
                                    finish();
                                }
                            });
                        }
                    }
                }

                // 加载与更新
                initHoldMembers();
                initMemberCount();
            }
        });
    }

    private CountDown.CountDownListener mCountDownListener = new CountDown.CountDownListener() {
        @Override
        public void onCountDown(View view) {
            // Each tick lowers the topic's own expire time, so the value saved in
            // onSaveInstanceState keeps counting from where it stopped.
            topic.decreaseAttrExpireTime();
            setCountDownTime();
        }
    };

    private void setCountDownTime() {
        // Milliseconds become h:m s. For example, 3725000 ms gives 3725 s, so h=1, m=2, s=5, and
        // the text reads "01:02 05". The span from 5 to 8 shrinks " 05" to 0.7 size.
        long second = topic.getAttrExpireTime() / 1000;
        if (second > 0) {
            int h = (int) (second / 3600);
            int m = (int) (second % 3600 / 60);
            int s = (int) (second % 60);
            String temp = (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m) + " " + (s < 10 ? "0" + s : s);
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new RelativeSizeSpan(0.7F), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCountDown.setText(ss);
        } else {
            // Once zero or less, the text changes only on the first eligible tick; before a
            // refresh, or after the dialog, it is left as it was.
            if (isAlreadyUpdateObject && !isAlreadyShowExpireDialog) {
                SpannableString ss = new SpannableString("00:00:00");
                ss.setSpan(new RelativeSizeSpan(0.7F), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCountDown.setText(ss);

                showTopicAlreadyExpire();
            }
        }
    }

    private void showNotAllowDialog() {
        // Not cancelable, so the button, which finishes, is the only way out.
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("当前版本不支持此聊天频道，请更新至最新版")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    private void showTopicAlreadyExpire() {
        // The flag is set before the dialog shows, so the next tick will not open another one.
        isAlreadyShowExpireDialog = true;
        new AlertDialog.Builder(this).setMessage("此聊天室已过期")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The topic's objectId is used as the conversation id, so only commands for this
            // topic's conversation that already have a DB cache entry are handled.
            AVIMMessage cmd = intent.getParcelableExtra("message");
            KConversation cache = KConversation.getConversationByIdFromDB(cmd.getConversationId());
            if (cache != null && TextUtils.equals(cmd.getConversationId(), topic.getObjectId())) { // 有缓存的话
                KTopic joined = cache.getTopic();
                // The status is read from the cached conversation's topic, and that topic is the
                // one passed to DialogueActivity.
                if (joined.getChatStatus() == 1) { // 已进入聊天状态,跳转
                    if (canJumpDialogue) {
                        canJumpDialogue = false; // 加锁
                        DialogueActivity.start(PlaceHolderActivity.this, joined);
                        finish();
                    }
                }
            }
        }
    };

}
