/*
 * Shows one topic chat room as a flip card: the front has the cover, the creator's avatar, the tag
 * and description, and a countdown band, and the back has either a seat placeholder or a member
 * grid. displayCard stores the topic, binds every view through updateCardData, shows the front and
 * plays the entry animation. PlaceHolderView callbacks feed updated topics back into mTopic. The
 * join button hands the work to the placeholder and shows progress until onJoined reports back. A
 * countdown listener on tvCountDown removes the card once the topic expires, and it is
 * unregistered on detach. The host must forward results to handleOnActivityResult so that a friend
 * picked after onHold is invited into the seat that was remembered.
 */
package com.evtelio.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.activity.FriendsActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.ReportActivity;
import com.evtelio.android.activity.TagTopicActivity;
import com.evtelio.android.adapter.ChatRoomMemberAdapter;
import com.evtelio.android.fragment.TopicFragment;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.util.DeviceUtil;

public class TopicGroupFlipCard extends FlipCard {

    private View vBandFront;
    private TextView tvCountDown;
    private SquareImageView ivCover;
    private SquareImageView ivAvatar;
    private TextView tvBandFrontTips1;
    private TextView tvBandFrontTips2;
    private Button btnJoin;
    private ProgressBar pbJoin;
    private TextView tvDescription;
    private TextView tvBandBackTips;
    /**
     * The topic being shown. It is null until displayCard or setTopic is called, and
     * updateCardData and the click handlers dereference it without a check.
     */
    private KTopic mTopic;

    private ChatRoomMemberAdapter memberAdapter;
    private AutoLoadGridView gvMembers;
    private PlaceHolderView placeHolder;
    private View frameMembers;
    /**
     * Seat index saved in onHold so the later activity result can invite the chosen friend into
     * that same seat.
     */
    private int inviteIndex = 0;
    /**
     * Stays null when one of the first two constructors is used; onHold passes it on to
     * FriendsActivity.start.
     */
    private TopicFragment topicFragment;

    public TopicGroupFlipCard(Context context) {
        super(context);
        // The layout must be bound before initView, because every findViewById there looks up
        // views from this layout.
        bindFlipCardView(R.layout.flip_card_topic_group);
        initView();
    }

    public TopicGroupFlipCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindFlipCardView(R.layout.flip_card_topic_group);
        initView();
    }

    /**
     * Delegates to the context-only constructor, so the views are built before the fragment is
     * stored.
     */
    public TopicGroupFlipCard(Context context, TopicFragment fragment) {
        this(context);
        this.topicFragment = fragment;
    }

    private void initView() {
        vBandFront = findViewById(R.id.card_front_band);
        tvDescription = (TextView) findViewById(R.id.textView_description);
        // Without a movement method, the ClickableSpan added to the tag text would never receive
        // taps.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        tvBandFrontTips1 = (TextView) findViewById(R.id.textView_band_front_tips1);
        tvBandFrontTips2 = (TextView) findViewById(R.id.textView_band_front_tips2);
        tvCountDown = (TextView) findViewById(R.id.textView_count_down);
        ivCover = (SquareImageView) findViewById(R.id.imageView_cover);
        ivCover.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_20));
        ivAvatar = (SquareImageView) findViewById(R.id.imageView_avatar);
        ivAvatar.setRounded(true);
        tvBandBackTips = (TextView) findViewById(R.id.textView_band_back_tips);
        btnJoin = (Button) findViewById(R.id.button_join);
        pbJoin = (ProgressBar) findViewById(R.id.progress_join);
        gvMembers = (AutoLoadGridView) findViewById(R.id.gridView_members);
        placeHolder = (PlaceHolderView) findViewById(R.id.placeHolder_member);
        frameMembers = findViewById(R.id.frame_members);
        memberAdapter = new ChatRoomMemberAdapter(getContext());
        gvMembers.setAdapter(memberAdapter);
        gvMembers.setOnItemClickListener(mOnItemClickListener);
        ivAvatar.setOnClickListener(mOnClickListener);
        btnJoin.setOnClickListener(mOnClickListener);
        // The placeholder drives seat holding, joining and topic refreshes, and it reports back
        // through these three listeners.
        placeHolder.setHoldListener(mOnHoldListener);
        placeHolder.setJoinListener(mOnJoinedListener);
        placeHolder.setUpdateTopicListener(mOnTopicUpdateListener);
    }

    public void displayCard(KTopic topic) {
        mTopic = topic;
        updateCardData();
        updateCardFront();
        doDisplayCardAnimation();
    }

    public void updateCardData() {
        placeHolder.setTopic(mTopic);

        // The creator's avatar is loaded at 80x80, and the cover is loaded as a square at the full
        // display width.
        ImageLoader.load(mTopic.getCreator().getPicture(), ivAvatar, 80, 80,
                R.drawable.chatroom_card_avatar);
        ImageLoader.load(mTopic.getPicture(), ivCover, DeviceUtil.getDisplayWidth(getContext()),
                DeviceUtil.getDisplayWidth(getContext()), R.drawable.chatroom_card_picture_default);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-empty tag becomes a clickable span over the whole tag, then the description
        // follows it. For example, tag "music" gives a linked "#music" followed directly by the
        // description text.
        if (!TextUtils.isEmpty(mTopic.getTopicTag())) {
            SpannableString ss = new SpannableString("#"+mTopic.getTopicTag());
            ss.setSpan(new TopicTagClick(mTopic), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        ssb.append(mTopic.getDescription());
        tvDescription.setText(ssb);
        tvBandBackTips.setText("选一个自己喜欢的位置，等待小伙伴加入吧！");

        // Registered on every rebind; the listener reads mTopic at each tick, so a topic swap is
        // picked up without registering again.
        CountDown.registerCountdown(tvCountDown, mCountDownListener);

        // Emptying the adapter here makes updateCardBack refill it from the current topic on the
        // next flip.
        memberAdapter.clear();

        pbJoin.setVisibility(View.GONE);
        // Status 0 shows the hint and hides the join button; any other status shows the button.
        // The block below splits on the same value to choose between the placeholder and the
        // member grid.
        if (mTopic.getChatStatus() == 0) {
            btnJoin.setVisibility(View.GONE);
            tvBandBackTips.setVisibility(View.VISIBLE);
        } else {
            btnJoin.setVisibility(View.VISIBLE);
            tvBandBackTips.setVisibility(View.GONE);
        }

        if (mTopic.getChatStatus() == 0) {
            placeHolder.setVisibility(View.VISIBLE);
            frameMembers.setVisibility(View.GONE);
            tvBandFrontTips1.setText("聊天室正在招募聊友");
            tvBandFrontTips2.setText("点我对此感兴趣");
            tvBandFrontTips1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chatroom_state_wait, 0, 0, 0);
            vBandFront.setBackgroundResource(R.drawable.chatroom_wait_card_bg);
        } else {
            frameMembers.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.GONE);
            tvBandFrontTips1.setText("已在火热开聊");
            tvBandFrontTips2.setText("已有" + mTopic.getMemberCount() + "位小伙伴加入");
            tvBandFrontTips1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chatroom_state_chat, 0, 0, 0);
            vBandFront.setBackgroundResource(R.drawable.chatroom_chat_card_bg);
        }
    }

    @Override
    public void updateCardBack() {
        // The grid and description are hidden before the flip. After 400 ms the grid is shown
        // again and filled, but only when the adapter is empty, so flipping back and forth does
        // not add the members twice.
        gvMembers.setVisibility(View.GONE);
        tvDescription.setVisibility(View.GONE);
        super.updateCardBack();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                gvMembers.setVisibility(View.VISIBLE);
                if (memberAdapter.getCount() == 0) {
                    memberAdapter.addAll(mTopic.getHoldMembersSorted());
                }
            }
        }, 400);
    }

    @Override
    public void updateCardFront() {
        super.updateCardFront();
        // The grid is hidden again on the front so only the description shows there.
        gvMembers.setVisibility(View.GONE);
        tvDescription.setVisibility(View.VISIBLE);
    }

    private CountDown.CountDownListener mCountDownListener = new CountDown.CountDownListener() {
        @Override
        public void onCountDown(View view) {
            if (mTopic != null && view instanceof TextView) {
                // Expiry is in milliseconds and is cut to whole seconds. Above one hour it shows
                // whole hours: 7,250,000 ms gives 7250 s, which shows 2h. From one hour down to
                // one second it shows a fixed text. At zero or below it stops ticking and removes
                // the card.
                long seconds = mTopic.getAttrExpireTime() / 1000;
                if (seconds > 0) {
                    if (seconds > 60 * 60) {
                        ((TextView) view).setText(seconds / (60 * 60) + "h 消失");
                    } else {
                        ((TextView) view).setText("即将消失");
                    }
                } else {
                    ((TextView) view).setText("过期");
                    CountDown.unregisterCountdown(view);
                    removeCard();
                }
            }
        }
    };

    private PlaceHolderView.OnHoldListener mOnHoldListener = new PlaceHolderView.OnHoldListener() {
        @Override
        public void onHold(int index) {
            inviteIndex = index;
            // The seat index is kept because the picked friend only arrives later, through
            // handleOnActivityResult.
            FriendsActivity.start(topicFragment, mTopic);
        }
    };

    private PlaceHolderView.OnJoinedListener mOnJoinedListener = new PlaceHolderView.OnJoinedListener() {
        @Override
        public void onJoined(KTopic topic, int index, boolean success) {
            // The progress bar is hidden whatever the outcome. The button comes back only for
            // status 1, and a successful join on a status-1 topic removes the card. Other
            // successful joins only store the new topic, without rebinding the views.
            pbJoin.setVisibility(View.GONE);
            if (topic.getChatStatus() == 1) {
                btnJoin.setVisibility(View.VISIBLE);
            }
            if (success) {
                if (topic.getChatStatus() == 1) {
                    removeCard();
                } else {
                    mTopic = topic;
                }
            }
        }
    };

    private PlaceHolderView.OnTopicUpdateListener mOnTopicUpdateListener = new PlaceHolderView.OnTopicUpdateListener() {

        @Override
        public void onTopicUpdate(KTopic topic, boolean addToFirst) {
            // Replaces the topic and rebinds every view through updateCardData, which also clears
            // the member list.
            mTopic = topic;
            updateCardData();
        }

    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_avatar:
                    // The avatar opens the creator's profile; the join button starts the join
                    // flow.
                    PersonalActivity.start(getContext(), mTopic.getCreator());
                    break;
                case R.id.button_join:
                    join();
                    break;
                case R.id.gridView_members:
                    flipCard();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter, which updateCardBack fills from
            // getHoldMembersSorted.
            PersonalActivity.start(getContext(), (KUser) memberAdapter.getItem(position));
        }
    };

    private void join() {
        // The placeholder does the actual join. The button is swapped for the progress bar until
        // mOnJoinedListener hides the bar again.
        placeHolder.joinChatroom();
        btnJoin.setVisibility(View.GONE);
        pbJoin.setVisibility(View.VISIBLE);
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // result of the friend picker started in onHold
            if (requestCode == 10003) {
                // The picked user is read under the extra keyed by the KUser class simple name.
                // Only a non-empty object id leads to an invite into the seat saved in
                // inviteIndex.
                KUser kUser = data.getParcelableExtra(KUser.class.getSimpleName());
                if (!TextUtils.isEmpty(kUser.getObjectId())) {
                    placeHolder.joinChatroom(inviteIndex, kUser);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown from updating a card that is no longer attached.
        CountDown.unregisterCountdown(tvCountDown);
    }

    @Override
    protected void showReportDialog() {
        new AlertDialog.Builder(getContext()).setItems(R.array.discover_report,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item order comes from the discover_report array. Item 0 opens the
                        // report screen for this topic, and item 1 only dismisses.
                        switch (which) {
                            case 0:
                                ReportActivity.startForTopic(getContext(), mTopic);
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                }
        ).show();
    }

    public KTopic getTopic() {
        return mTopic;
    }

    /**
     * Only stores the topic. Call updateCardData or displayCard afterwards to refresh the views.
     */
    public void setTopic(KTopic topic) {
        this.mTopic = topic;
    }

    /**
     * Keeps the topic it was built with, so a tap opens that topic's tag even after mTopic has
     * been replaced.
     */
    private class TopicTagClick extends ClickableSpan {
        private KTopic topic;

        public TopicTagClick(KTopic topic) {
            this.topic = topic;
        }

        @Override
        public void onClick(View widget) {
            TagTopicActivity.start(getContext(), topic.getTopicTag());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default link colour with a fixed colour and keeps the underline.
            ds.setColor(Color.parseColor("#4386d1"));
            ds.setUnderlineText(true);
        }
    }
}
