/*
 * Shows one topic on a flip card: the front has the creator's avatar, cover image, a tappable tag,
 * the description, like and read counts and an expiry countdown. The back has a paged grid of
 * users who liked the topic and a button to start a chat. displayCard resets paging state and
 * draws the front. Flipping to the back loads the first page of likers and records a like, adding
 * the current user to the grid and count at once. Server replies reach the grid through mHandler,
 * and the grid's endless-scroll callback drives further pages through the shared page, isLoading
 * and isOver fields.
 */
package com.evtelio.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.ReportActivity;
import com.evtelio.android.activity.TagTopicActivity;
import com.evtelio.android.adapter.LikeUsersAdapter;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.fragment.TopicFragment;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Flip card showing a single topic, with the users who liked it on the back.
 */
public class TopicSingleFlipCard extends FlipCard {
    private TextView tvBandBackTips;
    private View vBandFront;
    private AutoLoadGridView gvLikeUsers;
    private TextView tvDescription;
    private TextView tvLikeCount;
    private TextView tvReadCount;
    private TextView tvCountDown;
    private SquareImageView ivAvatar;
    private SquareImageView ivCover;
    private Button btnAccost;
    private ProgressBar pbAccost;

    /**
     * Set by displayCard or setTopic; every listener and loader reads it, so a non-null topic with
     * a creator is needed before any of them fire.
     */
    private KTopic mTopic;
    private LikeUsersAdapter likeUsersAdapter = null;

    /**
     * Paging state for the liker list: isLoading blocks overlapping requests, isOver stops
     * requests after a short page, and page is the next page number to ask for.
     */
    private boolean isLoading = false;
    private boolean isOver = false;
    private int page = 1;
    /**
     * Called by the grid when it scrolls near its end; loadLikeUsers ignores the call while a
     * request is running or after the last page.
     */
    private EndlessListener endlessListener = new EndlessListener() {
        @Override
        public void onLoadMore() {
            loadLikeUsers();
        }
    };

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the card, and addAll runs there rather than in the network callback.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            ArrayList<KUser> users = (ArrayList<KUser>) msg.obj;
            likeUsersAdapter.addAll(users);
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_avatar:
                    PersonalActivity.start(getContext(), mTopic.getCreator());
                    break;
                case R.id.button_accost:
                    accost();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called on each countdown tick for tvCountDown; a zero expire value means the topic has no
     * expiry and the label is left alone.
     */
    private CountDown.CountDownListener mCountDownListener = new CountDown.CountDownListener() {
        @Override
        public void onCountDown(View view) {
            if (mTopic != null && mTopic.getAttrExpireTime() != 0) {
                if (view instanceof TextView) {
                    // The value is read as milliseconds left and turned into seconds. For example,
                    // 7,200,000 gives 7200 s, above 3600, so the label shows 2 hours; 3,000,000
                    // gives 3000 s, which shows the about-to-vanish text; 0 or less shows the
                    // expired text.
                    long remainTime = mTopic.getAttrExpireTime() / 1000;
                    if (remainTime > 0) {
                        if (remainTime > 60 * 60) {
                            ((TextView) view).setText(remainTime / 60 / 60 + "h 消失");
                        } else {
                            ((TextView) view).setText("即将消失");
                        }
                    } else {
                        ((TextView) view).setText("过期");
                        // Unregisters before the card is removed, so no further ticks reach a card
                        // that has been taken down.
                        CountDown.unregisterCountdown(view);
                        removeCard();
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KUser user = likeUsersAdapter.getItem(position);
            PersonalActivity.start(getContext(), user);
        }
    };
    private TopicFragment topicFragment;

    /**
     * Each constructor inflates the card layout before initView, because initView looks up views
     * inside that layout.
     */
    public TopicSingleFlipCard(Context context) {
        super(context);
        bindFlipCardView(R.layout.flip_card_topic_single);

        initView();
    }

    public TopicSingleFlipCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindFlipCardView(R.layout.flip_card_topic_single);

        initView();
    }

    /**
     * Reuses the single-argument constructor for setup, then keeps the fragment reference.
     */
    public TopicSingleFlipCard(Context context, TopicFragment topicFragment) {
        this(context);

        this.topicFragment = topicFragment;
    }

    private void initView() {
        vBandFront = findViewById(R.id.card_front_band);
        tvDescription = (TextView) findViewById(R.id.textView_description);
        // Without a link movement method, the ClickableSpan on the tag would draw but not respond
        // to taps.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        tvLikeCount = (TextView) findViewById(R.id.textView_like_count);
        tvReadCount = (TextView) findViewById(R.id.textView_read_count);
        tvCountDown = (TextView) findViewById(R.id.textView_count_down);
        ivCover = (SquareImageView) findViewById(R.id.imageView_cover);
        ivCover.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_20));
        ivAvatar = (SquareImageView) findViewById(R.id.imageView_avatar);
        ivAvatar.setRounded(true);

        tvBandBackTips = (TextView) findViewById(R.id.textView_band_back_tips);

        btnAccost = (Button) findViewById(R.id.button_accost);
        pbAccost = (ProgressBar) findViewById(R.id.progress_accost);
        gvLikeUsers = (AutoLoadGridView) findViewById(R.id.gridView_like_users);

        likeUsersAdapter = new LikeUsersAdapter(getContext());
        gvLikeUsers.setAdapter(likeUsersAdapter);
        gvLikeUsers.setOnItemClickListener(mOnItemClickListener);
        gvLikeUsers.setEndlessListener(endlessListener);

        ivAvatar.setOnClickListener(mOnClickListener);
        btnAccost.setOnClickListener(mOnClickListener);
    }

    /**
     * Clears paging state first, so a reused card starts the new topic's likers at page 1 instead
     * of continuing the old topic's paging.
     */
    public void displayCard(KTopic topic) {
        page = 1;
        isLoading = false;
        isOver = false;

        mTopic = topic;

        // The creator cannot flip their own topic, so they never trigger the back-side load or
        // like.
        if (mTopic.getCreator() != null && Application.getInstance().getCurrentUser().getObjectId()
                .equals(mTopic.getCreator().getObjectId())) {
            setCanFlip(false);
        } else {
            setCanFlip(true);
        }

        updateCardData();

        updateCardFront();

        doDisplayCardAnimation();
    }

    /**
     * Fills the front from mTopic and restarts the liker grid empty; the grid is only filled again
     * when the card is flipped.
     */
    private void updateCardData() {
        ImageLoader.load(mTopic.getCreator().getPicture(), ivAvatar, 80, 80, R.drawable.chatroom_card_avatar);
        ImageLoader.load(mTopic.getPicture(), ivCover, DeviceUtil.getDisplayWidth(getContext()), DeviceUtil.getDisplayWidth(getContext()), R.drawable.chatroom_card_picture_default);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mTopic.getTopicTag())) {
            // The tag is shown as a prefix like #music and is clickable along its whole length.
            // The description follows straight after it with no separator.
            SpannableString ss = new SpannableString("#" + mTopic.getTopicTag());
            ss.setSpan(new TopicTagClick(mTopic), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }

        ssb.append(mTopic.getDescription());
        tvDescription.setText(ssb);

        tvLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
        tvReadCount.setText(FormatUtil.formatNumber(mTopic.getReadCount()) + "人看过");
        // Puts tvCountDown on the countdown's tick list; onDetachedFromWindow and the expiry
        // branch take it off again.
        CountDown.registerCountdown(tvCountDown, mCountDownListener);
        likeUsersAdapter.clear();
    }

    @Override
    public void updateCardBack() {
        gvLikeUsers.setVisibility(View.INVISIBLE);
        if (Application.getInstance().getCurrentUser().getObjectId().equals(mTopic.getCreator().getObjectId())) {
            btnAccost.setVisibility(View.INVISIBLE);
        } else {
            btnAccost.setVisibility(View.VISIBLE);
        }
        tvDescription.setVisibility(View.GONE);
        super.updateCardBack();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                gvLikeUsers.setVisibility(View.VISIBLE);
            }
        }, 200);

        loadLikeUsers();

        likeTopic();
    }

    /**
     * Asks the cloud function for 10 likers per page. For example, page 1 returning 10 rows moves
     * page to 2. Page 2 then returning 4 rows sets isOver, so no third request is made. On error,
     * page stays the same and only isLoading is cleared, so the next scroll retries.
     */
    private void loadLikeUsers() {
        if (!isLoading && !isOver) {
            isLoading = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("topicId", mTopic.getObjectId());
            params.put("page", page);
            params.put("size", 10);
            AVCloud.callFunctionInBackground("topicLikeUserList", params, new FunctionCallback<Object>() {
                @Override
                public void done(final Object o, AVException e) {
                    isLoading = false;
                    if (e == null) {
                        page++;
                        // The Runnable is run right away on the callback's thread. Only the
                        // adapter update is handed to mHandler.
                        new Runnable() {
                            @Override
                            public void run() {
                                @SuppressWarnings("unchecked")
                                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) o;
                                ArrayList<KUser> users = new ArrayList<KUser>();
                                // The last page is detected from the raw row count before the
                                // current user is filtered out, so removing self never ends paging
                                // early.
                                if (list.size() < 10) {
                                    isOver = true;
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    KUser user = new KUser();
                                    AVUtils.copyPropertiesFromMapToAVObject(list.get(i), user);
                                    // The current user is left out of server pages because
                                    // addSelfLike already puts them at the front of the grid.
                                    if (!(user.getObjectId().equals(Application.getInstance().getCurrentUser().getObjectId()))) {
                                        users.add(user);
                                    }
                                }
                                mHandler.sendMessage(mHandler.obtainMessage(0, users));
                            }
                        }.run();
                    }
                }
            });
        }
    }

    @Override
    public void updateCardFront() {
        super.updateCardFront();
        tvDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the screen first, then replaces the local like count with the count the server
     * returns; on error the local count stays.
     */
    private void likeTopic() {
        addSelfLike();
        mTopic.likeTopic(new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    Integer likeCount = (Integer) o;
                    mTopic.setLikeCount(likeCount);
                    tvLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
                }
            }
        });
    }

    /**
     * Does nothing if the current user is already in the grid, so flipping the same card again
     * does not add them twice or raise the count twice.
     */
    private void addSelfLike() {
        for (int i = 0; i < likeUsersAdapter.getCount(); i++) {
            if (Application.getInstance().getCurrentUser().getObjectId().equals(
                    likeUsersAdapter.getItem(i).getObjectId())) {
                return;
            }
        }
        likeUsersAdapter.insert(AVUser.getCurrentUser(KUser.class), 0);
        mTopic.incrementLike();
        tvLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
    }

    /**
     * If a conversation is returned right away, the chat opens at once. Otherwise the button is
     * swapped for a spinner until the callback restores the button and either opens the chat or
     * shows a failure toast.
     */
    private void accost() {
        KConversation conversation = IMController.getSingleConversionAsync(mTopic.getCreator(), new IMController.SingleConversionCallback() {
            @Override
            public void done(KConversation conv, AVException e) {
                pbAccost.setVisibility(View.GONE);
                btnAccost.setVisibility(View.VISIBLE);
                if (conv != null) {
                    DialogueActivity.startForSayHi(getContext(), mTopic);
                } else {
                    KToast.showToastText(getContext(), "开聊失败，请重试", 999);
                }
            }
        });
        if (conversation != null) {
            DialogueActivity.startForSayHi(getContext(), mTopic);
        } else {
            pbAccost.setVisibility(View.VISIBLE);
            btnAccost.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.discover_report, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        }).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CountDown.unregisterCountdown(tvCountDown);
    }

    public KTopic getTopic() {
        return mTopic;
    }

    /**
     * Only replaces the reference; views, paging and flip state are not refreshed, which
     * displayCard does.
     */
    public void setTopic(KTopic topic) {
        this.mTopic = topic;
    }

    /**
     * Holds the topic it was built for, so a tap opens that topic's tag even if the card later
     * shows another topic.
     */
    private class TopicTagClick extends ClickableSpan {
        private KTopic topic;

        public TopicTagClick(KTopic topic) {
            this.topic = topic;
        }

        @Override
        public void onClick(View widget) {
            TagTopicActivity.start(getContext(), this.topic.getTopicTag());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the tag in a fixed blue with an underline, replacing the default link colour.
            ds.setColor(Color.parseColor("#4386d1"));
            ds.setUnderlineText(true);
        }
    }
}
