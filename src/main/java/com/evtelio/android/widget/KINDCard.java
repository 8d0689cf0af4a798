/*
 * Renders one swipeable topic card and turns touches and the entry button into actions; the same
 * card is reused for each topic passed to displayCard. displayCard resets the shared view state,
 * then refreshCardData picks a layout by topic type and attaches the matching one of five
 * pre-inflated bottom panels, and a scale-and-fade entrance plays. Each layout writes a mode
 * number into the entry button's tag, which onEntryClick later reads to join, say hi, share, open
 * an event or show a download dialog. Dragging moves and tilts the card; on release it opens a
 * report dialog, flies off and notifies the listener, or springs back. Joining a group locks
 * dragging through canMove until history loads or a delayed handler message unlocks it.
 */
package com.evtelio.android.widget;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.CreateTopicActivity;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PlaceHolderActivity;
import com.evtelio.android.activity.ReportActivity;
import com.evtelio.android.activity.TagTopicActivity;
import com.evtelio.android.activity.TopicMembersActivity;
import com.evtelio.android.activity.WebViewActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.social.WeChat;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KINDCard extends FrameLayout {

    /**
     * The draggable card root: the touch handling and the entrance, reset and removal animations
     * all act on this view.
     */
    @Bind(R.id.kind_card) View card;
    /**
     * Its tag holds the current mode (0 group, 1 single, 3 event, 4 AD, 999 empty), written by the
     * display methods and read by onEntryClick.
     */
    @Bind(R.id.button_entry) ImageButton btnEntry;
    @Bind(R.id.imageView_cover) SelectableRoundedImageView ivCover;
    @Bind(R.id.imageView_mask_cover) SelectableRoundedImageView ivMaskCover;
    @Bind(R.id.kind_card_bottom_frame) FrameLayout frameCardBottom;

    /**
     * Shown in place of btnEntry while a join or conversation lookup is pending; the code toggles
     * the two together.
     */
    @Bind(R.id.progressBar_entry) ProgressBar pbEntry;
    @Bind(R.id.textView_count_down) TextView tvCountDown;
    @Bind(R.id.textView_entry_tip) TextView tvEntryTip;
    @Bind(R.id.textView_description) TextView tvDescription;
    @Bind(R.id.imageView_flag) SelectableRoundedImageView ivFlag;

    /**
     * Hint overlays that fade in with drag distance: the left one for rightward drags, the right
     * one for leftward. Reset and removal set both back to alpha 0.
     */
    @Bind(R.id.tips_left) View vBackTipsLeft;
    @Bind(R.id.tips_right) View vBackTipsRight;

    /**
     * Bottom panels built once in init and swapped into frameCardBottom by topic type, so their
     * child views are reused from card to card.
     */
    ExtEmptyContainer extEmptyContainer;
    ExtEventContainer extEventContainer;
    ExtADContainer extADContainer;
    // 可操作
    private boolean canMove = true;
    /**
     * Raw screen coordinates of the touch-down point and the latest drag offset from it. diffY is
     * positive for downward drags, and the report gesture checks only that direction.
     */
    private float downX = 0, downY = 0, diffX = 0, diffY = 0;

    /**
     * Cached bitmap for the share and download dialogs. It is cleared on every displayCard and
     * refilled by loadShareImg (own single topics) or by the AD icon load, so it can still be null
     * when a dialog opens; the dialogs then use a bundled image.
     */
    private Bitmap shareThunmImg ;

    /**
     * Topic shown now; null selects the empty layout. It is replaced after a successful join and
     * updated in place by refreshTopic.
     */
    private KTopic mTopic;
    /**
     * Channel passed with the topic, used only to pre-fill CreateTopicActivity from the empty
     * panel.
     */
    private KTopicChannel channel;

    public void setKINDCardEventListener(KINDCardEventListener KindCardEventListener) {
        mKINDKindCardEventListener = KindCardEventListener;
    }

    private KINDCardEventListener mKINDKindCardEventListener;

    /**
     * Called when the removal animation ends: onFilterCard for a card flung right (positive
     * translation), onImproperCard for a left or zero translation.
     */
    public interface KINDCardEventListener {
        void onFilterCard(KTopic topic);
        void onImproperCard(KTopic topic);
    }

    public KINDCard(Context context) {
        super(context);
        init();
    }

    public KINDCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the card layout into this frame, binds its views, then builds all five bottom
     * panels up front; layoutParams makes each panel fill frameCardBottom. LinkMovementMethod is
     * needed so the tag span in tvDescription receives taps.
     */
    private void init() {
        View parent = View.inflate(getContext(), R.layout.widget_kind_card, null);
        addView(parent);
        ButterKnife.bind(this, parent);
        extGroupContainer = new ExtGroupContainer();
        extSingleContainer = new ExtSingleContainer();
        extEventContainer = new ExtEventContainer();
        extEmptyContainer = new ExtEmptyContainer();
        extADContainer = new ExtADContainer();
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clears everything the previous topic may have set (bottom panel, flag icon, cover, mask,
     * spinner, cached share bitmap) before refreshCardData runs, because each display method sets
     * only what its own layout needs. The event, AD and empty layouts rely on the mask staying
     * hidden and the countdown staying visible unless they change it.
     */
    public void displayCard(KTopic topic, KTopicChannel channel) {
        LogUtils.d("Dev-Test", "displayCard");
        mTopic = topic;
        this.channel = channel;
        shareThunmImg = null;

        frameCardBottom.removeAllViews();
        ivFlag.setImageBitmap(null);
        tvCountDown.setVisibility(View.VISIBLE);
        // Shows the default cover first. An OutOfMemoryError while decoding it is swallowed, so
        // the card still displays, only without that image.
        try {
            ivCover.setImageResource(R.drawable.chatroom_card_picture_default);
        } catch ( OutOfMemoryError exc ) {
            // just catch, dude
        }
        ivMaskCover.setVisibility(View.GONE);

        pbEntry.setVisibility(View.INVISIBLE);
        showEntryButton();

        refreshCardData();

        doDisplayCardAnimation();
    }

    /**
     * Chooses the layout by topic type: 0 and 2 share the group layout, 1 is single, 3 event and 4
     * AD. Any other type matches no case and leaves the defaults from displayCard. This also runs
     * after a join or refresh, without clearing the bottom frame first.
     */
    private void refreshCardData() {
        if (mTopic == null) {
            displayEmpty();
        } else {
            switch (mTopic.getTopicType()) {
                case 0:
                case 2:
                    displayGroup();
                    break;
                case 1:
                    displaySingle();
                    break;
                case 3:
                    displayEvent();
                    break;
                case 4:
                    displayAD();
                    break;
            }
        }
    }

    /**
     * Plays the entry button's enter animator, loaded from resources and overridden to 200 ms with
     * deceleration, each time a card is displayed.
     */
    private void showEntryButton() {
        btnEntry.setVisibility(View.VISIBLE);
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.kind_card_funtion_btn_enter);
        set.setTarget(btnEntry);
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    /**
     * Shared MATCH_PARENT parameters used for every bottom panel added to frameCardBottom.
     */
    FrameLayout.LayoutParams layoutParams;

    /**
     * Group layout (tag 0). The entry tip and button image depend on whether the current user's
     * objectId is in the topic's "m" list. The bottom panel is filled only when a current user
     * exists.
     */
    private void displayGroup() {
        LogUtils.d("Dev-Test", "displayGroup");
        btnEntry.setTag(0);
        ivMaskCover.setVisibility(View.VISIBLE);

        KImageLoader.load(mTopic.getPicture(), ivCover, KImageLoader.ImageSize.SHARP);
        if (mTopic.getChannel() != null) {
            KImageLoader.load(mTopic.getChannel().getChannelIcon(), ivFlag, KImageLoader.ImageSize.THUMBNAIL);
        }

        // A non-empty topic tag becomes a clickable "#tag" prefix directly before the description.
        // For example, tag abc and description xyz give "#abcxyz", with only "#abc" tappable.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mTopic.getTopicTag())) {
            SpannableString ss = new SpannableString("#" + mTopic.getTopicTag());
            ss.setSpan(new TopicTagClick(mTopic), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        ssb.append(mTopic.getDescription());
        tvDescription.setText(ssb);
        tvCountDown.setText(FormatUtil.formatExpireTime(mTopic.getAttrExpireTime()));
        if (Application.getInstance().getCurrentUser() != null) {
            tvEntryTip.setText(
                    mTopic.getList("m").contains(Application.getInstance().getCurrentUser().getObjectId())
                    ? R.string.kind_card_entry_tips_group_alreay_in : R.string.kind_card_entry_tips_group);
            btnEntry.setImageResource(
                    mTopic.getList("m").contains(Application.getInstance().getCurrentUser().getObjectId())
                    ? R.drawable.btn_kind_has_joined : R.drawable.btn_kind_hi);

            // Adds the panel only when the frame is empty. refreshCardData can run again on the
            // same card after a join or refresh, and adding a view that already has a parent would
            // throw. Member slots start hidden and are revealed below.
            if (frameCardBottom.getChildCount() == 0) {
                frameCardBottom.addView(extGroupContainer.parent, layoutParams);
                for (CircleImageView view : extGroupContainer.groupMembers) {
                    view.setVisibility(View.GONE);
                }
            }
            HashMap<String, Object> topicTags = mTopic.getTopicTags();
            LogUtils.d("TopicTags", topicTags.toString() + " genderTag=" + mTopic.getAttrInt("genderTag") + " has genderTag=" + mTopic.getAttr().containsKey("genderTag"));
            // Each tag label is hidden when its key is missing. Its text is still set, and
            // String.valueOf gives "null" for a missing key, but that label stays invisible.
            extGroupContainer.tvGroupCityName.setVisibility(topicTags.get("cityName") == null ? View.GONE : View.VISIBLE);
            extGroupContainer.tvGroupAgeTag.setVisibility(topicTags.get("ageTag") == null ? View.GONE : View.VISIBLE);
            extGroupContainer.tvGroupGenderTag.setVisibility(topicTags.get("genderTag") == null ? View.GONE : View.VISIBLE);

            extGroupContainer.tvGroupCityName.setText(String.valueOf(topicTags.get("cityName")));
            extGroupContainer.tvGroupAgeTag.setText(String.valueOf(topicTags.get("ageTag")));
            extGroupContainer.tvGroupGenderTag.setText(String.valueOf(topicTags.get("genderTag")));

            // genderTag 1 gets the blue background; any other value, including a missing one, gets
            // the pink background.
            extGroupContainer.tvGroupGenderTag.setBackgroundResource(
                    mTopic.getAttrInt("genderTag") == 1 ? R.drawable.bg_blue_rectangle : R.drawable.bg_pink_rectangle);
            String info;
            // Chat status 0 shows how many places remain, chatNum minus memberCount: 8 and 5 give
            // 3. Any other status shows the member count.
            if (mTopic.getChatStatus() == 0) {
                info = getContext().getString(R.string.kind_card_bottom_group_info_wait, mTopic.getChatNum() - mTopic.getMemberCount());
            } else {
                info = getContext().getString(R.string.kind_card_bottom_group_info_open, mTopic.getMemberCount());
            }
            extGroupContainer.tvGroupInfo.setText(info);
            // At six or more members, the mask and the total count are shown over the member
            // avatars.
            extGroupContainer.ivMemberMask.setVisibility(mTopic.getMemberCount() >= 6 ? View.VISIBLE : View.GONE);
            extGroupContainer.tvGroupMemberCount.setVisibility(mTopic.getMemberCount() >= 6 ? View.VISIBLE : View.GONE);
            extGroupContainer.tvGroupMemberCount.setText(String.valueOf(mTopic.getMemberCount()));
            // Fills the six avatar slots in order: slot i shows holdMembers[i] when that many
            // members exist, so three members show slots 1–3 and hide 4–6. Each user is stored
            // under the R.mipmap.ic_launcher tag key, separate from the index tag, for
            // onHoldMemberClick.
            ArrayList<KUser> holdMembers = mTopic.getHoldMembersKINDCard();
            for (int i = 0;i < extGroupContainer.groupMembers.size();i++) {
                if (holdMembers.size() > i) {
                    extGroupContainer.groupMembers.get(i).setVisibility(View.VISIBLE);
                    extGroupContainer.groupMembers.get(i).setTag(R.mipmap.ic_launcher, holdMembers.get(i));
                    KImageLoader.load(holdMembers.get(i).getPicture(), extGroupContainer.groupMembers.get(i), KImageLoader.ImageSize.THUMBNAIL);
                } else {
                    extGroupContainer.groupMembers.get(i).setVisibility(View.GONE);
                }
            }

        }
    }

    ExtGroupContainer extGroupContainer;
    ExtSingleContainer extSingleContainer;

    /**
     * Bottom panel for group topics, with tag labels, a status line and six member avatars.
     */
    class ExtGroupContainer {
        @Bind(R.id.textView_age_tag) TextView tvGroupAgeTag;
        @Bind(R.id.textView_gender_tag) TextView tvGroupGenderTag;
        @Bind(R.id.textView_city_name) TextView tvGroupCityName;
        @Bind(R.id.textView_info) TextView tvGroupInfo;
        @Bind(R.id.imageView_mask) CircleImageView ivMemberMask;
        @Bind(R.id.textView_member_count) TextView tvGroupMemberCount;

        /**
         * Tags each avatar with its 1-based position so the click handler can tell slot 6 apart
         * from the others.
         */
        final ButterKnife.Action<View> INDEX_TAG = (view, index) -> view.setTag(index + 1);
        @Bind({R.id.imageView_member_1, R.id.imageView_member_2, R.id.imageView_member_3,
                R.id.imageView_member_4, R.id.imageView_member_5, R.id.imageView_member_6})
        List<CircleImageView> groupMembers = new ArrayList<>();
        View parent;

        public ExtGroupContainer() {
            parent = View.inflate(getContext(), R.layout.kind_card_bottom_group, null);
            ButterKnife.bind(this, parent);
            ButterKnife.apply(groupMembers, INDEX_TAG);
        }

        /**
         * Slot 6 (tag 6) opens the full member list. Slots 1–5 open the profile of the user that
         * displayGroup stored on the view, if one is set.
         */
        @OnClick({R.id.imageView_member_1, R.id.imageView_member_2, R.id.imageView_member_3,
                R.id.imageView_member_4, R.id.imageView_member_5, R.id.imageView_member_6})
        void onHoldMemberClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                if ((Integer)v.getTag() == 6) {
                    TopicMembersActivity.start(getContext(), mTopic);
                } else {
                    KUser user = (KUser) v.getTag(R.mipmap.ic_launcher);
                    if (user != null)
                        PersonalActivity.start(getContext(), user);
                }
            }
        }
    }

    /**
     * Bottom panel for single topics, showing the creator's avatar, name, read count, age and
     * city.
     */
    class ExtSingleContainer {
        @Bind(R.id.imageView_avatar) CircleImageView ivSingleAvatar;
        @Bind(R.id.textView_read_count) TextView tvSingleReadCount;
        @Bind(R.id.textView_name) TextView tvSingleName;
        @Bind(R.id.textView_city_name) TextView tvSingleCityName;
        @Bind(R.id.textView_age_tag) TextView tvSingleAgeTag;

        View parent;

        public ExtSingleContainer() {
            parent = View.inflate(getContext(), R.layout.kind_card_bottom_single, null);
            ButterKnife.bind(this, parent);
        }

        /**
         * Tapping the avatar opens the creator's profile when the topic has a creator.
         */
        @OnClick(R.id.imageView_avatar) void onAvatarClick() {
            if (mTopic.getCreator() != null) {
                PersonalActivity.start(getContext(), mTopic.getCreator());
            }
        }
    }

    /**
     * Single layout (tag 1). When the current user created the topic, the button becomes share and
     * the topic picture is prefetched as the share thumbnail; otherwise the button says hi.
     */
    private void displaySingle() {
        LogUtils.d("Dev-Test", "displaySingle");
        btnEntry.setTag(1);
        ivMaskCover.setVisibility(View.VISIBLE);

        KImageLoader.load(mTopic.getPicture(), ivCover, KImageLoader.ImageSize.SHARP);
        if (mTopic.getChannel() != null) {
            KImageLoader.load(mTopic.getChannel().getChannelIcon(), ivFlag, KImageLoader.ImageSize.THUMBNAIL);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mTopic.getTopicTag())) {
            SpannableString ss = new SpannableString("#" + mTopic.getTopicTag());
            ss.setSpan(new TopicTagClick(mTopic), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        ssb.append(mTopic.getDescription());
        tvDescription.setText(ssb);
        tvCountDown.setText(FormatUtil.formatExpireTime(mTopic.getAttrExpireTime()));

        if (Application.getInstance().isMe(mTopic.getCreator())) {
            loadShareImg();
            tvEntryTip.setText(R.string.kind_card_entry_tips_share);
            btnEntry.setImageResource(R.drawable.btn_kind_share);
        } else {
            tvEntryTip.setText(R.string.kind_card_entry_tips_single);
            btnEntry.setImageResource(R.drawable.btn_kind_hi);
        }

        frameCardBottom.addView(extSingleContainer.parent, layoutParams);
        // getCreator() is dereferenced directly for the avatar and name, so single topics must
        // carry a creator.
        KImageLoader.load(mTopic.getCreator().getPicture(), extSingleContainer.ivSingleAvatar, KImageLoader.ImageSize.THUMBNAIL);
        extSingleContainer.tvSingleName.setText(mTopic.getCreator().getNickName());
        extSingleContainer.tvSingleReadCount.setText(FormatUtil.formatNumber(mTopic.getReadCount()));
        // genderTag 1 shows the male icon on blue; anything else shows the female icon on pink.
        // The age text itself comes from topicTags.
        if (mTopic.getAttrInt("genderTag") == 1) {
            extSingleContainer.tvSingleAgeTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male, 0, 0, 0);
            extSingleContainer.tvSingleAgeTag.setBackgroundResource(R.drawable.bg_blue_rectangle);
        } else {
            extSingleContainer.tvSingleAgeTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female, 0, 0, 0);
            extSingleContainer.tvSingleAgeTag.setBackgroundResource(R.drawable.bg_pink_rectangle);
        }
        HashMap<String, Object> topicTags = mTopic.getTopicTags();
        extSingleContainer.tvSingleAgeTag.setText(String.valueOf(topicTags.get("ageTag")));
        extSingleContainer.tvSingleCityName.setText(String.valueOf(topicTags.get("cityName")));
        extSingleContainer.tvSingleCityName.setVisibility(topicTags.get("cityName") == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Event layout (tag 3): no description, a fixed label instead of the countdown, and a bottom
     * panel with read count, like count and the description used as a title. The cover mask stays
     * hidden as displayCard left it.
     */
    private void displayEvent() {
        LogUtils.d("Dev-Test", "displayEvent");
        btnEntry.setTag(3);

        KImageLoader.load(mTopic.getPicture(), ivCover, KImageLoader.ImageSize.SHARP);

        tvDescription.setText(null);
        tvCountDown.setText("官方");
        tvEntryTip.setText(R.string.kind_card_entry_tips_event);
        btnEntry.setImageResource(R.drawable.btn_kind_event);

        frameCardBottom.addView(extEventContainer.parent, layoutParams);
        extEventContainer.tvEventReadCount.setText(FormatUtil.formatNumber(mTopic.getReadCount()));
        extEventContainer.tvEventLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()));
        extEventContainer.tvEventTitle.setText(mTopic.getDescription());
    }

    /**
     * AD layout (tag 4). The icon load also stores the decoded bitmap in shareThunmImg, so the
     * download dialog can show it without loading it again.
     */
    private void displayAD() {
        btnEntry.setTag(4);

        KImageLoader.load(mTopic.getPicture(), ivCover, KImageLoader.ImageSize.SHARP);

        tvDescription.setText(null);
        tvEntryTip.setText(R.string.kind_card_entry_tips_download);
        btnEntry.setImageResource(R.drawable.btn_kind_like);

        extADContainer.tvName.setText(mTopic.getDescription());
        tvCountDown.setText("推荐");

        frameCardBottom.addView(extADContainer.parent, layoutParams);
        KImageLoader.load(mTopic.getICON(), extADContainer.ivAvatar, KImageLoader.ImageSize.THUMBNAIL, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                shareThunmImg = loadedImage;
            }
        });
    }
    /**
     * Layout used when no topic is given (tag 999). The cover comes from a fixed drawable URI, the
     * countdown is hidden, and the panel's button creates a topic in the current channel; the
     * entry button shares an app invite.
     */
    private void displayEmpty() {
        LogUtils.d("Dev-Test", "displayEmpty");
        btnEntry.setTag(999);

        KImageLoader.load("drawable://2130837713", ivCover, KImageLoader.ImageSize.SHARP);

        tvDescription.setText(null);
        tvCountDown.setVisibility(View.GONE);
        tvEntryTip.setText(R.string.kind_card_entry_tips_empty);
        btnEntry.setImageResource(R.drawable.btn_kind_share);

        frameCardBottom.addView(extEmptyContainer.parent, layoutParams);
    }

    /**
     * Entrance animation: the card grows from half size about its centre while fading in, both
     * over 200 ms with one shared decelerate interpolator. clearAnimation first stops any reset or
     * removal animation still attached, so the new card starts clean.
     */
    private void doDisplayCardAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        AnimationSet displayAnimationSet = new AnimationSet(true);
        displayAnimationSet.setInterpolator(new DecelerateInterpolator());
        displayAnimationSet.addAnimation(scaleAnimation);
        displayAnimationSet.addAnimation(alphaAnimation);
        card.clearAnimation();
        card.setVisibility(View.VISIBLE);
        card.startAnimation(displayAnimationSet);
    }

    /**
     * Springs the card back from its current drag offset and tilt to rest in 200 ms. The
     * animations start from the view's current translation and rotation, and their start listeners
     * zero those properties so the offset is not applied twice while the animation draws it. The
     * hint overlays are hidden at the same moment.
     */
    public void resetCardState() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, card.getTranslationX(),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, card.getTranslationY(),
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                card.setTranslationX(0);
                card.setTranslationY(0);
                vBackTipsLeft.setAlpha(0);
                vBackTipsRight.setAlpha(0);
            }
            @Override public void onAnimationEnd(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        // Rotates about the card's top centre (half its width, zero height).
        RotateAnimation rotateAnimation = new RotateAnimation(
                card.getRotation(), 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0);
        rotateAnimation.setDuration(200);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                card.setPivotY(0);
                card.setPivotX(0.5f);
                card.setRotation(0);
            }
            @Override public void onAnimationEnd(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        // AnimationSet(true) makes both children use the set's decelerate interpolator.
        AnimationSet resetAnimationSet = new AnimationSet(true);
        resetAnimationSet.setInterpolator(new DecelerateInterpolator());
        resetAnimationSet.addAnimation(translateAnimation);
        resetAnimationSet.addAnimation(rotateAnimation);
        card.startAnimation(resetAnimationSet);
    }

    /**
     * Public trigger for flinging the card off; the listener is notified only when the animation
     * ends.
     */
    public void removeCard() {
        doRemoveCardAnimation();
    }

    /**
     * Flies the card out on the side it was dragged to, 1.5 card widths from the origin; a 1000 px
     * card dragged right ends at x = 1500. Meanwhile y returns to 0 and the tilt goes to ±25
     * degrees.
     */
    private void doRemoveCardAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, card.getTranslationX(),
                Animation.ABSOLUTE, card.getTranslationX() > 0 ? (int)(card.getWidth() * 1.5) : (int)(- card.getWidth() * 1.5),
                Animation.ABSOLUTE, card.getTranslationY(),
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        // Captures the drag direction before zeroing the properties. By the end, translationX is 0
        // and could no longer decide which callback to fire.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            float translationX;
            @Override public void onAnimationStart(Animation animation) {
                translationX = card.getTranslationX();
                card.setTranslationX(0);
                card.setTranslationY(0);
                vBackTipsLeft.setAlpha(0);
                vBackTipsRight.setAlpha(0);
            }
            @Override public void onAnimationEnd(Animation animation) {
                if (mKINDKindCardEventListener != null) {
                    if (translationX > 0) {
                        mKINDKindCardEventListener.onFilterCard(mTopic);
                    } else {
                        mKINDKindCardEventListener.onImproperCard(mTopic);
                    }
                }
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        // A positive rotation (right drag) ends at 25 degrees, otherwise at -25.
        RotateAnimation rotateAnimation = new RotateAnimation(
                card.getRotation(),
                card.getRotation() > 0 ? 25 : -25,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0);
        rotateAnimation.setDuration(200);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                card.setPivotY(0);
                card.setPivotX(0.5f);
                card.setRotation(0);
            }
            @Override public void onAnimationEnd(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
        });

        AnimationSet removeAnimationSet = new AnimationSet(true);
        removeAnimationSet.setInterpolator(new DecelerateInterpolator());
        removeAnimationSet.addAnimation(translateAnimation);
        removeAnimationSet.addAnimation(rotateAnimation);
        card.startAnimation(removeAnimationSet);
    }

    /**
     * Drag handler for the card. It returns true for every event so this view keeps receiving the
     * move and up events of the gesture.
     */
    @OnTouch(R.id.kind_card) public boolean onCardTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets are zeroed on down, so a tap without movement releases with diffX =
                // diffY = 0 and only resets.
                diffX = 0;
                diffY = 0;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d("Card", "diffX:" + diffX + " diffY:" + diffY);
                // While a join is pending (canMove false), any release just springs back, even
                // though the card still followed the finger.
                if (!canMove) {
                    resetCardState();
                } else {
                    // The vertical check comes first. A downward drag past a third of the screen
                    // height (640 px on a 1920 px display) offers the report dialog, only for a
                    // real topic, and then springs back. Otherwise a horizontal drag beyond width
                    // / 2.5 (432 px on 1080 px) removes the card; anything shorter resets it.
                    if (diffY > DeviceUtil.getDisplayHeight(getContext()) / 3.0f) {
                        if (mTopic != null) {
                            showReportDialog();
                        }
                        resetCardState();
                    } else if (Math.abs(diffX) > DeviceUtil.getDisplayWidth(getContext()) / 2.5f) {
                        removeCard();
                    } else {
                        resetCardState();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                diffX = event.getRawX() - downX;
                diffY = event.getRawY() - downY;

                // Pivot Y 0 keeps the tilt anchored to the card's top edge while dragging.
                v.setPivotY(0);
                v.setPivotX(0.5f);

                v.setTranslationX(diffX);
                v.setTranslationY(diffY);
                // The tilt scales with horizontal drag: 25 degrees times diffX over screen width,
                // so 540 px on a 1080 px screen gives 12.5 degrees.
                v.setRotation(25 * (diffX * 1.0f) / (DeviceUtil.getDisplayWidth(getContext()) * 1.0f));

                // Hint opacity grows with the horizontal offset relative to half the card width
                // and is capped at 1; 225 px on a 900 px card gives 0.5. Only the overlay for the
                // current direction is updated.
                float alpha = Math.abs(card.getTranslationX()) / (card.getWidth() / 2);
                if (alpha > 1) alpha = 1;
                if (card.getTranslationX() > 0) {
                    vBackTipsLeft.setAlpha(alpha);
                } else {
                    vBackTipsRight.setAlpha(alpha);
                }
                break;
        }
        return true;
    }

    /**
     * Two-item list from R.array.discover_report: item 0 opens the report screen for this topic,
     * item 1 just dismisses.
     */
    private void showReportDialog() {
        new AlertDialog.Builder(getContext()).setItems(R.array.discover_report, new DialogInterface.OnClickListener() {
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

    /**
     * Dispatches on the mode tag set by the display methods. For single topics the creator check
     * is repeated here to choose share or hi. An unset tag does nothing.
     */
    @OnClick(R.id.button_entry) public void onEntryClick(View v) {
        Integer tag = (Integer) v.getTag();
        if (tag != null) {
            switch (tag) {
                case 0: in(mTopic); break;
                case 1:
                    if (Application.getInstance().isMe(mTopic.getCreator())) {
                        shareTopic();
                    } else {
                        hi();
                    }
                    break;
                case 3: join(); break;
                case 4: download(); break;
                case 999: share(); break;
            }
        }
    }

    /**
     * If the user is already a member, this opens the chat when chat status is 1, otherwise a
     * placeholder screen. If not, it locks dragging, swaps the button for the spinner and joins.
     */
    private void in(KTopic topic) {
        if (topic.getList("m").contains(AVUser.getCurrentUser(KUser.class).getObjectId())) {
            if (topic.getChatStatus() == 1) {
                DialogueActivity.start(getContext(), topic);
            } else {
                PlaceHolderActivity.start(getContext(), topic);
            }
        } else {
            canMove = false;
            btnEntry.setVisibility(View.INVISIBLE);
            pbEntry.setVisibility(View.VISIBLE);
            // On success, the returned topic replaces mTopic only if it has the same objectId, and
            // history loading takes over the unlock. On failure the card unlocks at once. Server
            // codes above 10000 show the server message, and code 20002 with an open chat still
            // opens the dialogue. Lower codes get a toast that includes the code, and the topic is
            // reloaded in both failure cases.
            topic.join(2, Application.getInstance().getCurrentUser(), new KTopic.KTopicCallback() {
                @Override
                public void done(KTopic t, AVException e) {
                    if (e == null) {
                        if (t.getObjectId().equals(topic.getObjectId())) {
                            setTopic(t);
                            refreshCardData();
                        }
                        loadHistoryMessage(t);
                    } else {
                        canMove = true;
                        btnEntry.setVisibility(View.VISIBLE);
                        pbEntry.setVisibility(View.INVISIBLE);
                        if (e.getCode() > 10000) {
                            KToast.showToastText(getContext(), e.getMessage(), 999);
                            if (e.getCode() == 20002 && topic.getChatStatus() == 1) {
                                DialogueActivity.start(getContext(), topic);
                            }
                        } else {
                            KToast.showToastText(getContext(), "加入聊天室失败...(" + e.getCode() + ")", 999);
                        }
                        refreshTopic(); // 刷新话题内容
                    }
                }
            });
        }
    }

    /**
     * Sends a like in the background and records the returned count on success. If the
     * conversation lookup returns one immediately, the say-hi dialogue opens directly. Otherwise
     * the spinner shows until the callback hides it and then opens the dialogue or shows a retry
     * toast.
     */
    private void hi() {
        mTopic.likeTopic(new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    Integer likeCount = (Integer) o;
                    mTopic.setLikeCount(likeCount);
                }
            }
        });
        KConversation conversation = IMController.getSingleConversionAsync(mTopic.getCreator(), new IMController.SingleConversionCallback() {
            @Override
            public void done(KConversation conversation, AVException e) {
                pbEntry.setVisibility(View.INVISIBLE);
                btnEntry.setVisibility(View.VISIBLE);
                if (conversation != null) {
                    DialogueActivity.startForSayHi(getContext(), mTopic);
                } else {
                    KToast.showToastText(getContext(), "开聊失败，请重试", 999);
                }
            }
        });
        if (conversation != null) {
            DialogueActivity.startForSayHi(getContext(), mTopic);
        } else {
            pbEntry.setVisibility(View.VISIBLE);
            btnEntry.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the event URL in the in-app web view and bumps the like count locally so the label
     * changes at once. The server's count replaces it when likeEvent succeeds.
     */
    private void join() {
        WebViewActivity.start(getContext(), mTopic.getUrl());
        mTopic.incrementLike();
        extEventContainer.tvEventLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
        mTopic.likeEvent(new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    Integer likeCount = (Integer) o;
                    mTopic.setLikeCount(likeCount);
                    extEventContainer.tvEventLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
                }
            }
        });
    }

    /**
     * When no bitmap is cached, the AD icon is loaded into the panel first, and the dialog opens
     * only from the load-complete callback.
     */
    private void download() {
        if (shareThunmImg == null) {
            KImageLoader.load(mTopic.getICON(), extADContainer.ivAvatar, KImageLoader.ImageSize.THUMBNAIL, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    shareThunmImg = loadedImage;
                    showDownloadDialog();
                }
            });
        } else {
            showDownloadDialog();
        }
    }

    /**
     * The title text depends on whether the network is Wi-Fi. The message is the topic's info, and
     * the icon falls back to the launcher icon when no bitmap is cached.
     */
    private void showDownloadDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.Base_V7_Theme_AppCompat_Light_Dialog);
        View view = View.inflate(getContext(), R.layout.item_download_dialog, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.textView_title))
                .setText(NetworkUtil.isNetWorkWifi() ? "下载应用" : "当前网络无WIFI，跳转下载可能会消耗你过多的流量");
        ((TextView) view.findViewById(R.id.textView_message)).setText(mTopic.getInfo());
        ((CircleImageView) view.findViewById(R.id.imageView_icon))
                .setImageBitmap(shareThunmImg == null ?
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : shareThunmImg);

        // Logs an analytics event, dismisses the dialog, records a like without a callback, then
        // opens the topic URL in an external viewer.
        view.findViewById(R.id.button_positive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "ad_download");
                dialog.dismiss();
                mTopic.likeEvent(null);

                String url = null;
                if (!TextUtils.isEmpty(mTopic.getUrl())) {
                    if (!mTopic.getUrl().startsWith("http")) {
                        url = "http://" + mTopic.getUrl();
                    } else {
                        url = mTopic.getUrl();
                    }
                }
                if (url == null) {
                    KToast.showToastText(Application.getInstance(), "链接出问题了(￣(エ)￣)ゞ", 999);
                    return;
                }
                Uri uri = Uri.parse(url);
                // Catches the case where no installed app handles the VIEW intent, so the tap
                // shows a toast instead of crashing.
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    KToast.showToastText(Application.getInstance(), "链接出问题了(￣(エ)￣)ゞ", 999);
                }
            }
        });
        view.findViewById(R.id.button_negative).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends an app invite to WeChat with a fixed page, title and text; item 0 targets a chat
     * session, item 1 the timeline.
     */
    private void share() {
        new AlertDialog.Builder(getContext()).setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WeChat.getInstance(getContext()).shareWeb(
                        "http://www.chatapp.example/install.html",
                        "邀请你加入KIND - 开聊",
                        "只和懂我们的人聊天，只谈24小时。新鲜话题每天开聊",
                        i == 0 ? WeChat.Type.SESSIONS : WeChat.Type.TIMELINE);
            }
        }).create().show();
    }

    /**
     * Shares this topic to WeChat. The link is built from a fixed host, a path from resources, the
     * topic objectId and fixed query flags, and the title is "#tag description". The cached
     * thumbnail is used when present, otherwise a bundled image.
     */
    private void shareTopic() {
        new AlertDialog.Builder(getContext()).setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StringBuilder shareUrl = new StringBuilder();
                shareUrl.append("http://");
                shareUrl.append("share.chatapp.example");
                shareUrl.append(getContext().getText(R.string.share_topic_uri_path));
                shareUrl.append("?objectId=" + mTopic.getObjectId());
                shareUrl.append("&from=singlemessage&isappinstalled=1");
                WeChat.getInstance(getContext()).shareWeb(
                        shareThunmImg != null ?
                                shareThunmImg :
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_wechat_share),
                        shareUrl.toString(),
                        "#" + mTopic.getTopicTag() + " " + mTopic.getDescription(),
                        "我分享了一个24小时聊天主题，快来开聊",
                        i == 0 ? WeChat.Type.SESSIONS : WeChat.Type.TIMELINE);
            }
        }).create().show();
    }

    /**
     * Loads the topic picture into a throwaway ImageView only to capture the decoded bitmap in
     * shareThunmImg for shareTopic.
     */
    private void loadShareImg() {
        KImageLoader.load(mTopic.getPicture(), new ImageView(getContext()),
                KImageLoader.ImageSize.THUMBNAIL, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                shareThunmImg = loadedImage;
            }
        });
    }

    public KTopic getTopic() {
        return mTopic;
    }

    /**
     * Only replaces the field; callers must run refreshCardData to redraw.
     */
    public void setTopic(KTopic topic) {
        mTopic = topic;
    }

    /**
     * Handles the delayed message posted in loadHistoryMessage. It unlocks the card and restores
     * the button only if the message's topic has the same objectId as the topic still shown, so a
     * timeout from an earlier card leaves the current one alone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            KTopic topic = (KTopic) msg.obj;
            if (topic != null && mTopic != null && !TextUtils.isEmpty(topic.getObjectId())
                    && !TextUtils.isEmpty(topic.getObjectId())
                    && topic.getObjectId().equals(mTopic.getObjectId())) {
                btnEntry.setVisibility(View.VISIBLE);
                pbEntry.setVisibility(View.INVISIBLE);
                canMove = true;
            }
        }
    };

    /**
     * Bottom panel for event topics, with read count, like count and title; join() updates the
     * like label in place.
     */
    class ExtEventContainer {
        @Bind(R.id.textView_read_count) TextView tvEventReadCount;
        @Bind(R.id.textView_like_count) TextView tvEventLikeCount;
        @Bind(R.id.textView_title) TextView tvEventTitle;

        View parent;

        public ExtEventContainer() {
            parent = View.inflate(getContext(), R.layout.kind_card_bottom_event, null);
            ButterKnife.bind(this, parent);
        }
    }

    /**
     * Panel for the empty state; its create button starts CreateTopicActivity with the channel
     * given to displayCard.
     */
    class ExtEmptyContainer {
        View parent;

        public ExtEmptyContainer() {
            parent = View.inflate(getContext(), R.layout.kind_card_bottom_empty, null);
            ButterKnife.bind(this, parent);
        }
        @OnClick(R.id.button_create) void onClick() {
            CreateTopicActivity.start(getContext(), channel);
        }
    }

    /**
     * Bottom panel for AD topics, with the icon that also feeds the download dialog and the
     * description as the name.
     */
    class ExtADContainer {
        @Bind(R.id.imageView_avatar) CircleImageView ivAvatar;
        @Bind(R.id.textView_name) TextView tvName;

        View parent;

        public ExtADContainer() {
            parent = View.inflate(getContext(), R.layout.kind_card_bottom_ad, null);
            ButterKnife.bind(this, parent);
        }
    }

    /**
     * Clickable "#tag" span that opens the topic list for its tag and draws in the highlight
     * colour with an underline. It keeps the topic it was built with.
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
            ds.setColor(KINDCard.this.getContext().getResources().getColor(R.color.kind_text_color_highlight));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Finishes a successful join. A delayed handler message is the fallback unlock, while up to 20
     * messages load. The load callback acts only while the card is still locked, so whichever
     * fires first unlocks it, and the screen change happens only if loading wins.
     */
    private void loadHistoryMessage(KTopic topic) {
        Message msg = Message.obtain();
        msg.obj = topic;
        // 10秒后恢复入口按钮状态
        handler.sendMessageDelayed(msg,10000);
        topic.getConversation().loadMoreMessageInBackground(20, new KConversation.MessageCallback() {
            @Override public void done(List<KMessage> messages, Exception e) {
                if (!canMove) {
                    btnEntry.setVisibility(View.VISIBLE);
                    pbEntry.setVisibility(View.INVISIBLE);
                    canMove = true;
                    if (e == null) {
                        // Only messages whose direction is not SEND are imported into the
                        // conversation. On a load error none are imported, but the join still
                        // proceeds to doJoined.
                        for (KMessage message: messages) {
                            if (message.getDirect() != KMessage.Direct.SEND) {
                                topic.getConversation().importMessage(message);
                            }
                        }
                    }
                    doJoined(topic);
                }
            }
        });
    }

    /**
     * Fetches topicDetail for the current topic id, merges the returned map into mTopic and
     * redraws. Errors are only printed.
     */
    private void refreshTopic() {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {put("topicId", mTopic.getObjectId());}
        };
        KApi.callApi("topicDetail", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null && o != null) {
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    mTopic.setDataFromMap(result);
                    setTopic(mTopic);
                    refreshCardData();
                } else if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Announces the join with an Action.TOPIC_JOIN broadcast that carries the topic under its
     * class simple name and reaches only receivers holding the app's broadcast permission. It then
     * opens the chat when status is 1, or the placeholder otherwise.
     */
    private void doJoined(KTopic topic) {
        Intent intent = new Intent("Action.TOPIC_JOIN");
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        getContext().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        if (topic.getChatStatus() == 1) {
            DialogueActivity.start(getContext(), topic);
        } else {
            PlaceHolderActivity.start(getContext(), topic);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
