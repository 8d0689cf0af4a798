/*
 * Shows one post, or one of four full-card placeholder images, on a card the user can tap, drag
 * down to request a new match, or open a popup menu on. displayCard fills the views from a KPost
 * and then drops the card in from above; loadCard slides it down to the bottom of the refresh
 * animation's parent and reports through SameCardEventListener, and touch stays blocked until
 * refreshCard or resetCard finishes. The canTouch flag is shared by the touch listener, the three
 * animations, the popup menu and the author click to gate input. Like, view, subscribe and delete
 * actions call named cloud functions through KApi and update the held post and its labels when the
 * callback arrives.
 */
package com.evtelio.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PostActivity;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.activity.ReportActivity;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.fragment.SameFragment;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KPostTag;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.util.PhotoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * 同频卡片
 */
public class SameCard extends FrameLayout {
    @Bind(R.id.imageView_cover)
    ImageView ivCover;
    @Bind(R.id.textView_name)
    TextView tvName;
    @Bind(R.id.imageView_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.textView_content)
    KTextView tvContent;
    @Bind(R.id.textView_tag)
    TextView tvTag;
    @Bind(R.id.textView_like)
    TextView tvLike;
    @Bind(R.id.textView_comment)
    TextView tvComment;
    @Bind(R.id.textView_read)
    TextView tvRead;
    @Bind(R.id.textView_same)
    TextView tvSame;
    @Bind(R.id.textView_tips)
    TextView tvTips;
    @Bind(R.id.textView_time)
    TextView tvTime;
    @Bind(R.id.imageView_shadow)
    ImageView ivShadow;
    @Bind(R.id.frame_content)
    View vContent;
    @Bind(R.id.frame_funtion)
    View vFuntion;

    @Bind(R.id.progressBar)
    ProgressBar pbLike;
    @Bind(R.id.textView_subscibe)
    TextView tvSubscibe;
    @Bind(R.id.progressBar_subscibe)
    ProgressBar pbSubscibe;
    @Bind(R.id.frame_subscribe)
    RelativeLayout vSubscribe;
    @Bind(R.id.button_more)
    ImageButton btnMore;
    @Bind(R.id.frame_decorate)
    View vDecorate;
    @Bind(R.id.frame_tag)
    LinearLayout vTag;

    @Bind(R.id.card)
    View card;
    @Bind(R.id.imageView_refresh)
    GifImageView gifRefresh;
    /**
     * Gates touches on the card, the more button and the author views. It is cleared while
     * loadCard runs or the popup is open, and set again when resetCard or refreshCard ends or 300
     * ms after the popup closes.
     */
    private boolean canTouch = true;
    /**
     * Set once the decorate band's size has been checked, so the check in measureDecorate runs a
     * single time.
     */
    private boolean isMeasure = false;
    /**
     * True only when the decorate band was measured tall enough for its artwork and text; the
     * display methods read it to decide whether that band is shown and whether the discover reason
     * goes on the time line instead.
     */
    private boolean canShowDecorate = false;
    /**
     * Read by the touch listener on finger up, so releasing the card while the popup is open
     * neither clicks nor animates it.
     */
    private boolean isPopListShowing = false;
    /**
     * Address of the cover image, held only after it has fully loaded; the popup adapters offer
     * the save-photo item only when it is non-empty.
     */
    private String imageUrl = null;

    private SameFragment sameFragment;
    private KPost mPost;
    /**
     * Most recently shown popup menu; item clicks and dismissPopList close it through this field.
     */
    private ListPopupWindow list;
    private SameCardEventListener mSameCardEventListener;

    public SameCard(Context context) {
        super(context);

        init();
    }

    public SameCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SameCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Inflates with a null root and then adds the view, so the layout's root becomes this frame's
     * child before ButterKnife binds the fields from it. The touch listener and handler are field
     * initializers, which run before the constructor body calls init, so both exist by the time
     * init uses them.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.widget_same_card, null);
        addView(view);

        ButterKnife.bind(this, view);

        card.setOnTouchListener(mOnTouchListener);
        // Puts the card's pivot at its top-left corner.
        card.setPivotX(0);
        card.setPivotY(0);

        initGif();
        // Called before the first layout pass, when measured heights are still zero, so this
        // normally just schedules a retry.
        measureDecorate();
    }

    private void initGif() {
        // 按屏幕宽度等比计算gif的显示高度
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, giving the drawable's width and height without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.same_refresh, options);

        // Multiplying before dividing keeps precision in integer math; for example a 1080 px wide
        // screen and a 540 x 300 drawable give 1080 * 300 / 540 = 600 px.
        int height = DeviceUtil.getDisplayWidth(getContext()) * options.outHeight / options.outWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        gifRefresh.setLayoutParams(params);
    }

    public void setSameFragment(SameFragment sameFragment) {
        this.sameFragment = sameFragment;
    }

    /**
     * Data must be bound before refreshCard starts so the card drops in already showing the new
     * content.
     */
    public void displayCard(KPost post) {
        refreshCardData(post);
        refreshCard();
    }

    /**
     * Client type 0 is a real post; 1 to 4 pick the placeholder covers. Any other value, or a null
     * post, stores the post but leaves every view as the previous call set it.
     */
    public void refreshCardData(KPost post) {
        mPost = post;

        if (mPost != null) {
            switch (mPost.getClientType()) {
                case 0: {
                    displayPost();
                    // Only real posts are reported as seen.
                    postSaw();
                    break;
                }
                case 1:
                    displayFillProfile();
                    break;
                case 2:
                    displayNetworkError();
                    break;
                case 3:
                    displayNoMore();
                    break;
                case 4:
                    displayGuide();
                    break;
            }
        }
    }

    /**
     * 需要完善简介
     */
    private void displayFillProfile() {
        // The placeholder hides the author, text, counters, shadow and content frame with
        // INVISIBLE, which keeps their space in the layout, so only the cover artwork is seen. The
        // four placeholder methods differ only in the cover drawable.
        tvName.setVisibility(View.INVISIBLE);
        ivAvatar.setVisibility(View.INVISIBLE);
        tvContent.setVisibility(View.INVISIBLE);
        tvLike.setVisibility(View.INVISIBLE);
        tvComment.setVisibility(View.INVISIBLE);
        tvRead.setVisibility(View.INVISIBLE);
        tvSame.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
        btnMore.setVisibility(View.INVISIBLE);
        pbLike.setVisibility(View.INVISIBLE);
        ivShadow.setVisibility(View.INVISIBLE);
        vContent.setVisibility(View.INVISIBLE);

        ivCover.setImageResource(R.drawable.same_card_fill_profile);
        // Follows the same decorate rule as a post card, while the function bar gets a different
        // fixed color than a post's.
        vDecorate.setVisibility(canShowDecorate ? View.VISIBLE : View.INVISIBLE);
        vFuntion.setBackgroundColor(Color.parseColor("#3b3251"));
    }

    /**
     * 同频到底了，同频别处吧
     */
    private void displayNoMore() {
        tvName.setVisibility(View.INVISIBLE);
        ivAvatar.setVisibility(View.INVISIBLE);
        tvContent.setVisibility(View.INVISIBLE);
        tvLike.setVisibility(View.INVISIBLE);
        tvComment.setVisibility(View.INVISIBLE);
        tvRead.setVisibility(View.INVISIBLE);
        tvSame.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
        btnMore.setVisibility(View.INVISIBLE);
        pbLike.setVisibility(View.INVISIBLE);
        ivShadow.setVisibility(View.INVISIBLE);
        vContent.setVisibility(View.INVISIBLE);

        ivCover.setImageResource(R.drawable.same_card_no_more);
        vDecorate.setVisibility(canShowDecorate ? View.VISIBLE : View.INVISIBLE);
        vFuntion.setBackgroundColor(Color.parseColor("#3b3251"));
    }

    /**
     * 网络错误
     */
    private void displayNetworkError() {
        tvName.setVisibility(View.INVISIBLE);
        ivAvatar.setVisibility(View.INVISIBLE);
        tvContent.setVisibility(View.INVISIBLE);
        tvLike.setVisibility(View.INVISIBLE);
        tvComment.setVisibility(View.INVISIBLE);
        tvRead.setVisibility(View.INVISIBLE);
        tvSame.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
        btnMore.setVisibility(View.INVISIBLE);
        pbLike.setVisibility(View.INVISIBLE);
        ivShadow.setVisibility(View.INVISIBLE);
        vContent.setVisibility(View.INVISIBLE);

        ivCover.setImageResource(R.drawable.same_card_network_error);
        vDecorate.setVisibility(canShowDecorate ? View.VISIBLE : View.INVISIBLE);
        vFuntion.setBackgroundColor(Color.parseColor("#3b3251"));
    }

    /**
     * 使用说明
     */
    private void displayGuide() {
        tvName.setVisibility(View.INVISIBLE);
        ivAvatar.setVisibility(View.INVISIBLE);
        tvContent.setVisibility(View.INVISIBLE);
        tvLike.setVisibility(View.INVISIBLE);
        tvComment.setVisibility(View.INVISIBLE);
        tvRead.setVisibility(View.INVISIBLE);
        tvSame.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
        btnMore.setVisibility(View.INVISIBLE);
        pbLike.setVisibility(View.INVISIBLE);
        ivShadow.setVisibility(View.INVISIBLE);
        vContent.setVisibility(View.INVISIBLE);

        ivCover.setImageResource(R.drawable.same_card_guide);
        vDecorate.setVisibility(canShowDecorate ? View.VISIBLE : View.INVISIBLE);
        vFuntion.setBackgroundColor(Color.parseColor("#3b3251"));
    }

    /**
     * 具体动态
     */
    private void displayPost() {
        // Restores every view a placeholder hides, except the like progress bar, whose state is
        // set by initLikeStatus at the end.
        tvName.setVisibility(View.VISIBLE);
        ivAvatar.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);
        tvLike.setVisibility(View.VISIBLE);
        tvComment.setVisibility(View.VISIBLE);
        tvRead.setVisibility(View.VISIBLE);
        tvSame.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        btnMore.setVisibility(View.VISIBLE);

        ivShadow.setVisibility(View.VISIBLE);
        vContent.setVisibility(View.VISIBLE);

        // Author name and avatar are set only when the post carries its creator; without one the
        // name text is left as it was.
        if (mPost.getCreatorModify() != null) {
            KImageLoader.load(mPost.getCreatorModify().getPicture(), ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            tvName.setText(mPost.getCreatorModify().getNickName());
        }
        ivAvatar.setImageResource(R.drawable.default_image_zebra_small);
        // The cover shows a placeholder drawable until the loader delivers the image.
        ivCover.setImageResource(R.drawable.default_image_zebra);
        KImageLoader.load(mPost.getMedia(), ivCover, KImageLoader.ImageSize.SHARP, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Clearing on start and setting on completion means imageUrl is non-null only once
                // the requested cover finished loading, which keeps save-photo out of the menu
                // while the image is missing.
                imageUrl = null;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageUrl = imageUri;
            }
        });

        // Empty text collapses with GONE rather than INVISIBLE, so the content area takes no
        // space.
        tvContent.setVisibility(TextUtils.isEmpty(mPost.getContent()) ? View.GONE : View.VISIBLE);
        // 默认标签与关注按钮横向排列
        vTag.setOrientation(LinearLayout.HORIZONTAL);
        // Starts from the horizontal layout with an 18 dp gap before the subscribe button on every
        // bind, undoing any vertical switch left from the previous post.
        LinearLayout.LayoutParams vSubscribeParams = (LinearLayout.LayoutParams) vSubscribe.getLayoutParams();
        vSubscribeParams.leftMargin = DeviceUtil.dpToPx(18.0F, getContext()).intValue();
        vSubscribe.setLayoutParams(vSubscribeParams);

        tvContent.setText(mPost.getContent());
        if (!TextUtils.isEmpty(mPost.getTag()))
            tvTag.setText("#" + mPost.getTag());

        // The width tested comes from the last layout pass, not from the text just set. At density
        // 2 the limit is 116 px, so a measured width of 100 px switches to vertical with no left
        // margin, while a width of 0, meaning not yet laid out, keeps horizontal.
        int vSubscribeMinWidth = DeviceUtil.dpToPx(58.0F, getContext()).intValue();
        if ((vSubscribe.getMeasuredWidth() > 0) && (vSubscribe.getMeasuredWidth() < vSubscribeMinWidth)) {
            // 宽度不足时改为纵向排列
            vSubscribeParams.leftMargin = 0;
            vSubscribe.setLayoutParams(vSubscribeParams);

            vTag.setOrientation(LinearLayout.VERTICAL);
        }

        // A positive count is shown as a number and zero or below shows the word label; for
        // example 12 likes gives "12".
        tvLike.setText(mPost.getLikeCount() > 0 ? ("" + mPost.getLikeCount()) : "喜欢");
        tvComment.setText(mPost.getCommentCount() > 0 ? ("" + mPost.getCommentCount()) : "评论");
        tvRead.setText(mPost.getSawCount() > 0 ? ("" + mPost.getSawCount()) : "看过");
        tvSame.setText(mPost.getDiscoverReason());

        StringBuilder time = new StringBuilder();
        time.append(FormatUtil.formatPostActiveTime(mPost.getCreatedTime()));
        // When the decorate band cannot be shown, the discover reason is appended to the time line
        // after a space, so it still appears on the card.
        time.append(canShowDecorate ? "" : (" " + mPost.getDiscoverReason()));
        tvTime.setText(time);
        vDecorate.setVisibility(canShowDecorate ? View.VISIBLE : View.INVISIBLE);
        vFuntion.setBackgroundColor(Color.parseColor("#65577b"));

        // Sets the like icon and text from the post's like state, then the subscribe label from
        // its subscribe flag.
        initLikeStatus();
        initSubscibe();
    }

    /**
     * Polls every 500 ms through the handler until the band has a nonzero measured height, then
     * decides once. Posts bound before that point were shown with canShowDecorate false, and their
     * time text is not redone here.
     */
    private void measureDecorate() {
        if (vDecorate.getMeasuredHeight() > 0) {
            if (!isMeasure) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), R.drawable.bg_same_decorate, options);
                // Example at density 2: a 200 px drawable, a 20 px top margin, a 40 px reason
                // label and 20 px of padding give a minimum of 280 px, so a 300 px band is shown
                // and a 260 px band is not.
                int MIN_PADDING_V = DeviceUtil.dpToPx(5f, getContext()).intValue() * 2;
                int MIN_MARGIN_TOP = DeviceUtil.dpToPx(10f, getContext()).intValue();
                int minHeight = options.outHeight + MIN_MARGIN_TOP + tvSame.getMeasuredHeight() + MIN_PADDING_V;
                isMeasure = true;
                canShowDecorate = vDecorate.getMeasuredHeight() >= minHeight;
                // Applies the result right away to whatever is on screen, since the display
                // methods only read the flag when they run.
                vDecorate.setVisibility(canShowDecorate ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            // 尚未测量完成，稍后重试
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Built without a looper argument, so it posts to the looper of the thread constructing the
     * view; every message, whatever its code, reruns the measurement.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            measureDecorate();
        }
    };

    /**
     * Reached from the touch listener on a tap. Type 0 opens the post's detail screen, type 1
     * opens the current user's own profile, and other types do nothing.
     */
    public void onCardClick() {
        if (mPost != null) {
            switch (mPost.getClientType()) {
                case 0:
                    PostDetailActivity.start(getContext(), mPost);
                    break;
                case 1:
                    PersonalActivity.start(getContext(), Application.getInstance().getCurrentUser());
                    break;
            }
        }
    }

    /**
     * 重置卡片
     */
    public void resetCard() {
        // Springs the card back from its dragged offset to zero over 500 ms; the
        // anticipate-overshoot interpolator moves it slightly backward first and past zero before
        // settling.
        ObjectAnimator oa = new ObjectAnimator();
        oa.setTarget(card);
        oa.setProperty(View.TRANSLATION_Y);
        oa.setFloatValues(card.getTranslationY(), 0);
        oa.setInterpolator(new AnticipateOvershootInterpolator());
        oa.setDuration(500);

        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mSameCardEventListener != null)
                    mSameCardEventListener.onResetStart(mPost);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSameCardEventListener != null)
                    mSameCardEventListener.onResetEnd(mPost);

                // Re-enables touch and clears the refresh gif only on normal end; a cancelled
                // animation leaves canTouch as it was.
                canTouch = true;
                gifRefresh.setImageBitmap(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.start();
    }

    /**
     * 卡片下移为刷新卡片做准备
     */
    public void loadCard() {
        // Moves the card down to the bottom edge of the gif's parent, revealing the refresh
        // animation behind it; the end value is read when the animation is built, so it follows
        // the current layout.
        ObjectAnimator oa = new ObjectAnimator();
        oa.setTarget(card);
        oa.setProperty(View.TRANSLATION_Y);
        oa.setFloatValues(card.getTranslationY(), ((View) gifRefresh.getParent()).getBottom());
        oa.setInterpolator(new AnticipateOvershootInterpolator());
        oa.setDuration(300);

        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mSameCardEventListener != null)
                    mSameCardEventListener.onRefreshStart(mPost);

                // Touch stays off after this animation ends; only a later refreshCard or resetCard
                // turns it back on.
                canTouch = false;
                gifRefresh.setImageResource(R.drawable.same_refresh);
                tvTips.setText("同频匹配中");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSameCardEventListener != null)
                    mSameCardEventListener.onRefreshEnd(mPost);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.start();
    }

    /**
     * 刷新卡片
     */
    public void refreshCard() {
        // Drops the card in from one full card height above its resting place to zero over 500 ms.
        // If the card has not been laid out its height is 0 and no movement shows, but the end
        // listener still restores touch.
        ObjectAnimator oa = new ObjectAnimator();
        oa.setTarget(card);
        oa.setProperty(View.TRANSLATION_Y);
        oa.setFloatValues(-card.getHeight(), 0);
        oa.setInterpolator(new AnticipateOvershootInterpolator());
        oa.setDuration(500);

        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears the tip text left by the drag or by loadCard.
                tvTips.setText(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canTouch = true;
                gifRefresh.setImageBitmap(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.start();
    }

    /**
     * Resolves the post's tag name to a stored tag and opens that tag's post list.
     */
    @OnClick(R.id.textView_tag)
    public void tagPostList() {
        PostTag tag = PostTagController.getPostTag(mPost.getTag());
        PostActivity.startForPostTag(getContext(), tag);
    }

    /**
     * Ignored while touch is blocked. The menu holds different items for the author's own post
     * than for others', and opening it blocks card touches until shortly after it closes.
     */
    @OnClick(R.id.button_more)
    public void showMoreList() {
        if (canTouch) {
            list = new ListPopupWindow(getContext());
            list.setBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
            list.setContentWidth(DeviceUtil.dpToPx(150.0F, getContext()).intValue());

            // The author check compares object ids, ignoring case, against the signed-in user; a
            // post without a creator always gets the other-user menu.
            if (mPost.getCreatorModify() != null && mPost.getCreatorModify().getObjectId().equalsIgnoreCase(Application.getInstance().getCurrentUser().getObjectId())) {
                MyselfAdapter adapter = new MyselfAdapter(getContext());
                list.setAdapter(adapter);
                list.setOnItemClickListener(adapter);
            } else {
                OtherselfAdapter adapter = new OtherselfAdapter(getContext());
                list.setAdapter(adapter);
                list.setOnItemClickListener(adapter);
            }

            list.setAnchorView(btnMore);
            // isPopListShowing drops at once, but canTouch returns only 300 ms later, so touches
            // reaching the card within that window are refused by the listener.
            list.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isPopListShowing = false;

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canTouch = true;
                        }
                    }, 300);
                }
            });
            list.show();
            // Set after show so the touch listener, on finger up, skips clicking and animating the
            // card while the menu is open.
            isPopListShowing = true;
            canTouch = false;
        }
    }

    @OnClick({R.id.imageView_avatar, R.id.textView_name})
    public void entryCreator() {
        // Both the avatar and the name open the author's profile, and only when the post has a
        // creator and touch is allowed.
        if (mPost.getCreatorModify() != null && canTouch)
            PersonalActivity.start(getContext(), mPost.getCreatorModify());
    }

    @OnClick({R.id.textView_like, R.id.textView_comment, R.id.textView_read})
    public void entryDetail(View view) {
        // The like counter toggles the like in place; the comment and read counters open the
        // detail screen with 1 and 2 as the extra argument.
        switch (view.getId()) {
            case R.id.textView_like:
                postLike();
                break;
            case R.id.textView_comment:
                PostDetailActivity.start(getContext(), mPost, 1);
                break;
            case R.id.textView_read:
                PostDetailActivity.start(getContext(), mPost, 2);
                break;
        }
    }

    @OnClick(R.id.frame_subscribe)
    public void onSubscibeClick() {
        subscibe();
    }

    /**
     * Replaces the label with a spinner for the duration of the call. The function chosen depends
     * on the current flag: 1 means subscribed, so it unsubscribes, and any other value subscribes.
     */
    private void subscibe() {
        if (mPost != null) {
            tvSubscibe.setVisibility(View.INVISIBLE);
            pbSubscibe.setVisibility(View.VISIBLE);

            HashMap<String, Object> params = new HashMap<>();
            params.put("tag", mPost.getTag());
            KApi.callApi(mPost.getSubscribe() == 1 ? "postTagUnsubscribe" : "postTagSubscribe", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    tvSubscibe.setVisibility(View.VISIBLE);
                    pbSubscibe.setVisibility(View.INVISIBLE);

                    if (e == null) {
                        // The flag flips only on success; the spinner was already swapped back
                        // above, and the label text is rebuilt afterwards in either case, so a
                        // failure shows the old text again.
                        mPost.setSubscribe(mPost.getSubscribe() == 1 ? 0 : 1);
                        // The result is read as a map of the tag's properties and copied onto a
                        // new KPostTag; a newly subscribed tag gets visible set to 1 first.
                        HashMap<String, Object> r = (HashMap<String, Object>) o;
                        if (mPost.getSubscribe() == 1) {
                            r.put("visible", 1);
                        }

                        KPostTag tag = new KPostTag();
                        AVUtils.copyPropertiesFromMapToAVObject(r, tag);
                        if (mPost.getSubscribe() == 1) {
                            PostTag t = new PostTag(tag);
                            PostTagController.addPostTag(t);
                            // The local tag store is updated first, then a broadcast limited to
                            // the app's permission announces the added or removed tag, with the
                            // PostTag keyed by its simple class name.
                            Intent intent = new Intent("Action.POST_TAG_ADD");
                            intent.putExtra(PostTag.class.getSimpleName(), t);
                            getContext().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                        } else {
                            PostTag t = new PostTag(tag);
                            PostTagController.removePostTag(t);
                            Intent intent = new Intent("Action.POST_TAG_DELETE");
                            intent.putExtra(PostTag.class.getSimpleName(), t);
                            getContext().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                        }
                    }

                    initSubscibe();
                }
            });
        }
    }

    /**
     * Records a view of the post on the server. On success only the held post's seen flag changes;
     * counters and views are left as they are.
     */
    public void postSaw() {
        if (mPost != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("postId", mPost.getObjectId());
            KApi.callApi("postSawAdd", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null) {
                        mPost.setIsSaw(1);
                    }
                }
            });
        }
    }

    /**
     * The same function serves both like and unlike; after success the direction is taken from the
     * post's local state, which is flipped and the like count raised or lowered by one.
     */
    public void postLike() {
        if (mPost != null) {
            tvLike.setVisibility(View.INVISIBLE);
            pbLike.setVisibility(View.VISIBLE);

            HashMap<String, Object> params = new HashMap<>();
            params.put("postId", mPost.getObjectId());
            KApi.callApi("postLikeOperation", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null) {
                        if (mPost.isLike()) {
                            mPost.setIsLike(0);
                            mPost.decreaseLikeCount();
                        } else {
                            mPost.setIsLike(1);
                            mPost.increaseLikeCount();
                        }
                    }

                    // Runs on success and failure, bringing back the label in place of the spinner
                    // either way.
                    initLikeStatus();
                }
            });
        }
    }

    /**
     * Also used by updateIsLike, so like changes made elsewhere reach the icon and count.
     */
    public void initLikeStatus() {
        tvLike.setVisibility(View.VISIBLE);
        pbLike.setVisibility(View.INVISIBLE);

        if (mPost.isLike())
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_same_like_red, 0, 0, 0);
        else
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_same_like_white, 0, 0, 0);

        initLikeCount();
    }

    private void initLikeCount() {
        tvLike.setText(mPost.getLikeCount() > 0 ? ("" + mPost.getLikeCount()) : "喜欢");
    }

    @SuppressWarnings("unused")
    private void initCommentCount() {
        tvComment.setText(mPost.getCommentCount() > 0 ? ("" + mPost.getCommentCount()) : "评论");
    }

    @SuppressWarnings("unused")
    private void initReadCount() {
        tvRead.setText(mPost.getSawCount() > 0 ? ("" + mPost.getSawCount()) : "看过");
    }

    /**
     * Applies an outside subscribe change only when the tag name equals the post's tag; the label
     * is rebuilt whenever a post is held, even when the names differ.
     */
    public void setSubscibe(PostTag postTag) {
        if (getPost() != null && postTag.getName().equals(getPost().getTag())) {
            getPost().setSubscribe(postTag.isSubscribe() ? 1 : 0);
        }

        if (getPost() != null)
            initSubscibe();
    }

    /**
     * A flag of 0 shows the subscribe label; any other value shows the unsubscribe one.
     */
    private void initSubscibe() {
        tvSubscibe.setText(mPost.getSubscribe() == 0 ? "关注" : "取消关注");
    }

    /**
     * Does nothing when no menu has been opened.
     */
    public void dismissPopList() {
        if (list != null)
            list.dismiss();
    }

    /**
     * These updaters store the new value on the held post first and then relabel with the same
     * zero-shows-word rule as the bind; they expect a post to be held.
     */
    public void updateCommentsCount(int count) {
        mPost.setCommentCount(count);
        tvComment.setText(mPost.getCommentCount() > 0 ? ("" + mPost.getCommentCount()) : "评论");
    }

    public void updateIsLike(int isLike) {
        mPost.setIsLike(isLike);
        initLikeStatus();
    }

    public void updateLikesCount(int count) {
        mPost.setLikeCount(count);
        tvLike.setText(mPost.getLikeCount() > 0 ? ("" + mPost.getLikeCount()) : "喜欢");
    }

    public void updateSawsCount(long count) {
        mPost.setSawCount(count);
        tvRead.setText(mPost.getSawCount() > 0 ? ("" + mPost.getSawCount()) : "看过");
    }

    /**
     * Turns vertical drags on the card into translation and a growing tip label, and decides on
     * finger up between a tap, a spring back and a load.
     */
    private View.OnTouchListener mOnTouchListener = new OnTouchListener() {
        // diffY is the movement since the previous event, downY the previous raw y, and
        // translationY the tracked offset carried across moves.
        private float diffY, downY;
        private float translationY;
        // True only while the latest move put the card past the full threshold.
        private boolean canRefresh = false;
        // Stays true until the tracked offset exceeds 10 px, and is reset at every finger up.
        private boolean isClick = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When touch is blocked the listener returns false, leaving the events unconsumed.
            if (canTouch) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts tracking from wherever the card currently sits, so a drag during
                        // a spring back continues from that offset.
                        translationY = v.getTranslationY();
                        downY = event.getRawY();
                        canRefresh = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // tempTY is where the card would be after this step, used only to pick the
                        // threshold band.
                        diffY = event.getRawY() - downY;
                        float tempTY = translationY + diffY;

                        // Thresholds are fractions of the gif parent's bottom B. With B = 600 px,
                        // a candidate of 700 passes B, 500 passes 450, 350 passes 300, 200 passes
                        // 150, and anything up to 150 clears the tip. Integer division rounds the
                        // fractions down.
                        if (tempTY > ((View) gifRefresh.getParent()).getBottom()) {
                            // Past the full threshold each step moves the card only a third as
                            // far, so the pull gets stiffer, and releasing there calls loadCard.
                            diffY /= 3;
                            canRefresh = true;
                            tvTips.setText("同频匹配");
                        } else if (tempTY > ((View) gifRefresh.getParent()).getBottom() * 3 / 4)
                        {
                            canRefresh = false;
                            tvTips.setText("同频匹");
                        } else if (tempTY > ((View) gifRefresh.getParent()).getBottom() / 2)
                        {
                            canRefresh = false;
                            tvTips.setText("同频");
                        } else if (tempTY > ((View) gifRefresh.getParent()).getBottom() / 4)
                        {
                            canRefresh = false;
                            tvTips.setText("同");
                        }
                        else {
                            canRefresh = false;
                            tvTips.setText(null);
                        }
                        translationY += diffY;
                        // The card never goes above its resting place; a sum that is zero or less
                        // puts the view at 0.
                        if ((translationY + v.getTranslationY()) > 0) {
                            v.setTranslationY(translationY);
                        } else {
                            v.setTranslationY(0);
                        }

                        if (isClick && (Math.abs(translationY) > 10)) {
                            isClick = false;
                        }

                        // Deltas are taken between consecutive events rather than from the first
                        // touch, so the one-third damping applies per step.
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing while the menu is open does nothing except resetting the tap
                        // flag.
                        if (!isPopListShowing) {
                            if (!isClick) {
                                if (canRefresh) {
                                    loadCard();
                                } else {
                                    resetCard();
                                }
                            } else {
                                // A tap both opens the target and springs the card back, since a
                                // move under 10 px may still have shifted it.
                                onCardClick();
                                resetCard();
                            }
                        }

                        isClick = true;
                        break;
                }
                // All events are consumed while touch is allowed.
                return true;
            } else {
                return false;
            }
        }
    };

    public KPost getPost() {
        return mPost;
    }

    public boolean isPopListShowing() {
        return isPopListShowing;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Menu for posts by others: report and cancel, with save photo inserted between them once the
     * cover has loaded.
     */
    private class OtherselfAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

        final String[] items = new String[]{"举报", "取消"};

        public OtherselfAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            addAll(items);

            // Inserting at index 1 yields report, save photo, cancel, three items in all.
            if (!TextUtils.isEmpty(imageUrl))
                insert("保存照片", 1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (list != null) {
                list.dismiss();
                // Position 0 reports; position 1 saves only when the list has three items, so in
                // the two-item list position 1 is cancel and only closes the menu.
                if (position == 0)
                    ReportActivity.startForPost(getContext(), mPost);
                else if ((position == 1) && (getCount() == 3))
                {
                    PhotoUtils.save(imageUrl, getContext());
                }
            }
        }
    }

    /**
     * Menu for the signed-in user's own posts, laid out like the other menu with delete in first
     * place.
     */
    private class MyselfAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
        final String[] items = new String[]{"删除", "取消"};

        public MyselfAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            addAll(items);
            if (!TextUtils.isEmpty(imageUrl))
                insert("保存照片", 1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (list != null) {
                list.dismiss();
                // Delete asks for confirmation first; the save and cancel rules match the other
                // menu.
                if (position == 0)
                    showDeletePostConfirmDialog();
                else if ((position == 1) && (getCount() == 3))
                {
                    PhotoUtils.save(imageUrl, getContext());
                }
            }
        }

        /**
         * On success the card slides down through loadCard, as after a refresh drag, firing the
         * refresh listener events. On failure a toast shows the error code.
         */
        private void deletePost() {
            if (mPost != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("postId", mPost.getObjectId());
                KApi.callApi("postDelete", params, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object o, AVException e) {
                        if (e == null) {
                            loadCard();
                        } else {
                            KToast.showToastText(getContext(), "删除失败," + e.getCode(), 999);
                        }
                    }
                });
            }
        }

        /**
         * The confirm button deletes and closes; the cancel button only closes.
         */
        private void showDeletePostConfirmDialog() {
            new AlertDialog.Builder(getContext()).setMessage("删除同频?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePost();
                    dialog.dismiss();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    public SameCardEventListener getSameCardEventListener() {
        return mSameCardEventListener;
    }

    public void setSameCardEventListener(SameCardEventListener sameCardEventListener) {
        this.mSameCardEventListener = sameCardEventListener;
    }

    /**
     * Reset callbacks bracket resetCard's animation and refresh callbacks bracket loadCard's;
     * refreshCard reports neither. Each receives the post held at that moment.
     */
    public interface SameCardEventListener {
        void onResetStart(KPost kPost);

        void onResetEnd(KPost kPost);

        void onRefreshStart(KPost kPost);

        void onRefreshEnd(KPost kPost);
    }
}
