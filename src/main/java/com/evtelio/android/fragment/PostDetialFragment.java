/*
 * Shows one post in detail: a header with the creator, cover image, tagged text and
 * like/comment/read counts sits above a three-page ViewPager listing likes, comments and reads.
 * Vertical drags reported by the layout slide the header and pager together to fold or expand the
 * header, and once the header hits a limit the same drag is replayed into the pager as synthetic
 * touches. A comment bar with a soft keyboard and an emoji panel posts comments, and a like button
 * toggles the like through cloud functions. mPost is the shared state: the like and comment
 * callbacks and the broadcast receiver change it, and onDestroyView broadcasts it back out.
 * onCreate reads the arguments and registers the receiver, onViewCreated wires the views, and
 * onDestroy unregisters the receiver.
 */
package com.evtelio.android.fragment;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PostActivity;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.model.KComment;
import com.evtelio.android.model.KLike;
import com.evtelio.android.model.KPost;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.widget.HeaderViewPager.ScrollableListener;
import com.evtelio.android.widget.HeaderViewPager.TouchCallbackLayout;
import com.evtelio.android.widget.HeaderViewPager.ViewPagerHeaderHelper;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;
import com.evtelio.android.widget.PhizKeyboard;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * 帖子详情的fragment
 *
 */
public class PostDetialFragment extends Fragment implements TouchCallbackLayout.TouchEventListener, ViewPagerHeaderHelper.OnViewPagerTouchListener, PhizKeyboard.KeyboardListener {

    /**
     * DEFAULT_DAMPING scales fling-based durations in headerMoveDuration, and DEFAULT_DURATION
     * (ms) is both the non-fling duration and the cap on fling durations.
     */
    private static final float DEFAULT_DAMPING = 1.5f;
    private static final long DEFAULT_DURATION = 300;

    /**
     * Count the onMove calls made while the header sits at its folded (push) or expanded (pull)
     * limit in the current gesture; onMoveEnded resets both to 0.
     */
    int countPushEnd = 0;
    int countPullEnd = 0;

    @Bind(R.id.indicator)
    ImageView indicator;
    @Bind(R.id.layout)
    TouchCallbackLayout layout;
    @Bind(R.id.header)
    View vHeader;
    @Bind(R.id.content)
    View vContent;
    @Bind(R.id.imageView_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.textView_name)
    TextView tvName;
    @Bind(R.id.textView_like)
    TextView tvLike;
    @Bind(R.id.textView_comment)
    TextView tvComment;
    @Bind(R.id.textView_read)
    TextView tvRead;
    @Bind(R.id.imageView_cover)
    SelectableRoundedImageView ivCover;
    @Bind(R.id.textView_content)
    KTextView tvContent;
    @Bind(R.id.tabs)
    View vTabs;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.textView_time)
    TextView tvTime;
    @Bind(R.id.textView_like_funtion)
    TextView tvLikeFuntion;
    @Bind(R.id.progressBar)
    ProgressBar pbLike;
    @Bind(R.id.frame_input)
    View vInput;
    @Bind(R.id.editText_input)
    EditText edtInput;
    @Bind(R.id.button_send)
    Button btnSend;
    @Bind(R.id.phiz_keyboard)
    PhizKeyboard keyboard;
    @Bind(R.id.button_phiz)
    ImageButton btnPhiz;
    /**
     * Set when the synthetic ACTION_DOWN is sent and passed with every synthetic ACTION_MOVE that
     * follows it in the same gesture.
     */
    long downtime = -1;
    /**
     * Root of the inflated layout, kept so onViewCreated can set its keyboard options.
     */
    KeyboardMonitorLayout keyboardMonitorLayout;
    private Interpolator mInterpolator = new DecelerateInterpolator();
    /**
     * viewpager header
     */
    ViewPagerHeaderHelper mViewPagerHeaderHelper;
    /**
     * Scaled touch slop, the minimum drag distance onMoveEnded treats as a deliberate direction.
     */
    private int mTouchSlop;
    /**
     * Tab strip height, added to the header height to form the touch-intercept boundary.
     */
    private int mTabHeight;
    /**
     * 当期帖子
     */
    private KPost mPost;
    /**
     * Distance the header travels between expanded (translation 0) and folded (-mHeaderHeight);
     * the pager sits at mHeaderHeight when expanded and 0 when folded. Example: 1080 px display
     * width minus a 90 px margin gives 990.
     */
    private int mHeaderHeight;
    /**
     * Requested start page; 3 is shown as pager page 1, and the AUTO_COMMENT_POST broadcast opens
     * the keyboard only when this is exactly 1.
     */
    private int mStartPage = 1;
    /**
     * True while the emoji panel was opened with the phiz button, so keyboardHided keeps the input
     * row visible in that case.
     */
    private boolean isShowPhiz = false;
    /**
     * The IME send action sends the comment and returns true to consume the event; any other
     * action is left to the default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean ret = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send();
                ret = true;
            }
            return ret;
        }
    };
    /**
     * URI of the cover once it has finished loading; it is reset to null when a load starts, so it
     * stays null until a load completes.
     */
    private String imageUrl;
    /**
     * 表情键盘事件
     */
    private View.OnClickListener onPhizClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles between panels: a hidden emoji panel is shown with the keyboard icon,
            // otherwise the panel is hidden, the soft keyboard reopens on the panel's input and
            // the edit box takes focus.
            if (keyboard.getVisibility() == View.GONE) {
                isShowPhiz = true;
                keyboard.setVisibility(View.VISIBLE);
                btnPhiz.setImageResource(R.drawable.keyboard_icon);
            } else {
                isShowPhiz = false;
                btnPhiz.setImageResource(R.drawable.phiz_icon_enable);
                keyboard.setVisibility(View.GONE);
                KeyboardMonitorLayout.showKeyboard(keyboard.getInput());
                edtInput.requestFocus();
            }
        }
    };

    /**
     * Defaults the start page to 3, which onViewCreated shows as the comments page while leaving
     * mStartPage at 3.
     */
    public static PostDetialFragment newInstance(KPost post) {
        return newInstance(post, 3);
    }

    /**
     * The post is stored under its class's simple name and the page under "startPage", the same
     * keys onSaveInstanceState writes, so onCreate can read either bundle.
     */
    public static PostDetialFragment newInstance(KPost post, int page) {
        PostDetialFragment fragment = new PostDetialFragment();
        Bundle b = new Bundle();
        b.putParcelable(KPost.class.getSimpleName(), post);
        b.putInt("startPage", page);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred over the arguments when the fragment is recreated.
        Bundle b = savedInstanceState == null ? getArguments() : savedInstanceState;
        mPost = b.getParcelable(KPost.class.getSimpleName());
        // Falls back to 1 when no page was stored.
        mStartPage = b.getInt("startPage", 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action.AUTO_COMMENT_POST");
        filter.addAction("Action.COMMENT_POST");
        filter.addAction("Action.REPLY_COMMENT");
        filter.addAction("Action.UPDATE_COMMENT_COUNT");
        filter.addAction("Action.UPDATE_LIKE_COUNT");
        filter.addAction("Action.UPDATE_SAW_COUNT");
        // Registered with the app broadcast permission so only senders holding it are delivered;
        // it stays registered until onDestroy, not just while the view exists.
        getActivity().registerReceiver(keyboardReceiver, filter, Application.BROADCAST_PERMISSION, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a KeyboardMonitorLayout, since the result is cast to it.
        keyboardMonitorLayout = (KeyboardMonitorLayout) inflater.inflate(R.layout.fragment_post_detail, container, false);
        ButterKnife.bind(this, keyboardMonitorLayout);
        return keyboardMonitorLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tabs_height);
        mViewPagerHeaderHelper = new ViewPagerHeaderHelper(getActivity(), this);
        layout.setTouchEventListener(this);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(adapter);
        // Pages 0, 1 and 2 are used as given, and 3 maps to 1; for example newInstance(post) opens
        // the comments page.
        int currentPage = mStartPage == 3 ? 1 : mStartPage;
        viewPager.setCurrentItem(currentPage);

        // The header is as tall as the display is wide minus a margin, and the pager is pushed
        // down by that much so it starts just below the expanded header.
        mHeaderHeight = DeviceUtil.getDisplayWidth(getActivity()) - getResources().getDimensionPixelSize(R.dimen.margin_30);
        ViewCompat.setTranslationY(viewPager, mHeaderHeight);

        // The emoji panel is sized to the stored soft keyboard height so swapping between the two
        // keeps the input row in place.
        keyboardMonitorLayout.setAutoHide(false);
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppKeeper.readSoftKeyboardHeight()));
        keyboard.setWhenShowHideSoftKeyboard(true);
        keyboard.setInput(edtInput);
        keyboard.setKeyboardListener(this);
        btnPhiz.setOnClickListener(onPhizClick);
        edtInput.setOnEditorActionListener(mOnEditorActionListener);
        edtInput.addTextChangedListener(mTextWatcher);

        // bindData fills the header first; moveIndicator may have to retry later because the tab
        // views are usually not measured yet.
        bindData();
        moveIndicator(currentPage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mPost is written only when present, while the start page is always kept.
        if (mPost != null) {
            outState.putParcelable(KPost.class.getSimpleName(), mPost);
        }
        outState.putInt("startPage", mStartPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onLayoutInterceptTouchEvent(MotionEvent ev) {
        // Touches are intercepted within the header plus tab strip, measured from the top.
        return mViewPagerHeaderHelper.onLayoutInterceptTouchEvent(ev, mTabHeight + mHeaderHeight);
    }

    @Override
    public boolean onLayoutTouchEvent(MotionEvent ev) {
        return mViewPagerHeaderHelper.onLayoutTouchEvent(ev);
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent ev) {
        // Asks the current page's scrollable list whether it is being dragged, using the listeners
        // the activity keeps; if none is found or it is not a ScrollableListener, the drag is
        // treated as the layout's.
        PostDetailActivity activity = (PostDetailActivity) getActivity();
        try {
            ScrollableListener listener =
                    (ScrollableListener) activity.getScrollableListeners().valueAt(viewPager.getCurrentItem());
            return listener == null ? true : listener.isViewBeingDragged(ev);
        } catch (ClassCastException e) {
            return true;
        }
    }

    @Override
    public void onMoveStarted(float y) {
        //unused
    }

    @Override
    public void onMove(float y, float yDx) {
        // Proposed header translation after this move; the valid range is -mHeaderHeight to 0.
        float headerY = ViewCompat.getTranslationY(vHeader) + yDx;
        // At or past the top the header snaps expanded. The first such call only counts; the
        // second sends a synthetic ACTION_DOWN to the pager and every call from then on sends
        // ACTION_MOVE, so the list keeps scrolling in the same gesture. The y value is shifted by
        // mHeaderHeight to pager coordinates, and x is fixed at 250.
        if (headerY >= 0) {
            headerExpand(0);
            if (countPullEnd >= 1) {
                if (countPullEnd == 1) {
                    downtime = SystemClock.uptimeMillis();
                    simulateTouchEvent(viewPager, downtime, SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 250, mHeaderHeight + y);
                }
                simulateTouchEvent(viewPager, downtime, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_MOVE, 250, mHeaderHeight + y);
            }
            countPullEnd++;

        } else if (headerY <= -mHeaderHeight) {
            // Mirror of the expanded case: at or past the fold limit the header snaps folded and
            // further movement is forwarded to the pager the same way.
            headerFold(0);
            if (countPushEnd >= 1) {
                if (countPushEnd == 1) {
                    downtime = SystemClock.uptimeMillis();
                    simulateTouchEvent(viewPager, downtime, SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 250, mHeaderHeight + y);
                }
                simulateTouchEvent(viewPager, downtime, SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_MOVE, 250, mHeaderHeight + y);
            }
            countPushEnd++;

        } else {
            // Inside the range, header and pager move together with zero-duration animations, the
            // pager kept mHeaderHeight below the header; for example header -200 with height 990
            // puts the pager at 790.
            ViewCompat.animate(vHeader)
                    .translationY(headerY)
                    .setDuration(0)
                    .start();
            ViewCompat.animate(viewPager)
                    .translationY(mHeaderHeight + headerY)
                    .setDuration(0)
                    .start();
        }
    }

    /**
     * Builds a fresh event stamped with the current uptime for both down and event time,
     * dispatches it, and recycles it in finally; errors thrown during dispatch are logged, not
     * rethrown.
     */
    private void simulateTouchEvent(View dispatcher, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                action,
                x, y, 0);
        try {
            dispatcher.dispatchTouchEvent(motionEvent);
        } catch (Throwable e) {
            Log.e("PostDetialFragment", "simulateTouchEvent error: " + e.toString());
        } finally {
            motionEvent.recycle();
        }
    }

    @Override
    public void onMoveEnded(boolean isFling, float yVelocity) {
        // Reset so the next gesture needs a fresh extra move at a limit before it forwards
        // touches.
        countPushEnd = countPullEnd = 0;
        float currentY = ViewCompat.getTranslationY(vHeader);
        // A header already at 0 or -mHeaderHeight is left alone. Otherwise initial minus last
        // motion Y below -slop means the finger moved down, so it expands; above +slop means it
        // moved up, so it folds; a drag within the slop settles on the nearer side.
        if (currentY == 0 || currentY == -mHeaderHeight) {
            //成功到达顶端或低端
        } else if ((mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY()) < -mTouchSlop) {
            //手指向下滑动, 展开header
            headerExpand(headerMoveDuration(true, currentY, isFling, yVelocity));

        } else if ((mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY()) > mTouchSlop) {
            //手指向上滑动, 折叠header
            headerFold(headerMoveDuration(false, currentY, isFling, yVelocity));

        } else {
            // Past halfway is judged by position; for example height 990 and currentY -400 (>
            // -495) expands.
            if (currentY > -mHeaderHeight / 2f) {
                headerExpand(headerMoveDuration(true, currentY, isFling, yVelocity));
            } else {
                headerFold(headerMoveDuration(false, currentY, isFling, yVelocity));
            }
        }
    }

    /**
     * Without a fling the duration is 300 ms. With a fling it is the remaining distance divided by
     * the speed in px/ms, times 1.5, capped at 300. Example: expanding from -400 with height 990
     * leaves 590 px; 4000 px/s is 4 px/ms, so 147.5 × 1.5 gives 221 ms. A zero velocity divides to
     * infinity, which the cast turns into Long.MAX_VALUE and the cap turns into 300.
     */
    private long headerMoveDuration(boolean isExpand, float currentY, boolean isFling, float yVelocity) {
        long duration = DEFAULT_DURATION;
        if (isFling) {
            currentY = isExpand ? (Math.abs(mHeaderHeight) - Math.abs(currentY)) : Math.abs(currentY);
            duration = (long) ((currentY / (Math.abs(yVelocity) / 1000f)) * DEFAULT_DAMPING);
            duration = duration > DEFAULT_DURATION ? DEFAULT_DURATION : duration;
        }
        return duration;
    }

    /**
     * Folds: the header slides fully up, the pager slides to 0 with the same timing and
     * interpolator, and the helper records the folded state.
     */
    private void headerFold(long duration) {
        ViewCompat.animate(vHeader)
                .translationY(-mHeaderHeight)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        ViewCompat.animate(viewPager)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        mViewPagerHeaderHelper.setHeaderExpand(false);
    }

    /**
     * Expands: the header returns to 0, the pager returns to mHeaderHeight, and the helper records
     * the expanded state.
     */
    private void headerExpand(long duration) {
        ViewCompat.animate(vHeader)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        ViewCompat.animate(viewPager)
                .translationY(mHeaderHeight)
                .setDuration(duration)
                .setInterpolator(mInterpolator)
                .start();
        mViewPagerHeaderHelper.setHeaderExpand(true);
    }

    private void bindData() {
        // Creator avatar and name are filled only when the post has a creator; otherwise they keep
        // the layout's defaults.
        if (mPost.getCreatorModify() != null) {
            KImageLoader.load(mPost.getCreatorModify().getPicture(), ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            tvName.setText(mPost.getCreatorModify().getNickName());
        }
        // The listener tracks imageUrl, so getImageUrl reflects only a finished load.
        KImageLoader.load(mPost.getMedia(), ivCover, KImageLoader.ImageSize.SHARP, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageUrl = null;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageUrl = imageUri;
            }
        });
        // The dark background is used only when there is a tag or content, so an empty caption
        // leaves the cover unshaded.
        tvContent.setBackgroundResource((TextUtils.isEmpty(mPost.getContent()) && TextUtils.isEmpty(mPost.getTag())) ? 0 : R.drawable.bg_half_black);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A tag becomes a clickable "#tag" span, followed by a space only when content follows it.
        if (!TextUtils.isEmpty(mPost.getTag())) {
            SpannableString ss = new SpannableString("#" + mPost.getTag());
            ss.setSpan(new TagClicker(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            if (!TextUtils.isEmpty(mPost.getContent())) {
                ssb.append(" ");
            }
        }
        ssb.append(mPost.getContent());
        tvContent.setText(ssb);
        // A LinkMovementMethod is needed for the TagClicker span to receive clicks.
        tvContent.setMovementMethod(new LinkMovementMethod());

        // Counts and time are shown first; initLikeStatus then sets the like button and icons and
        // writes the like count again.
        initLikeCount();
        initSawCount();
        initCommentCount();
        tvTime.setText(FormatUtil.formatPostActiveTime(mPost.getCreatedTime()));

        initLikeStatus();
        initSawStatus();
    }

    private void initLikeCount() {
        // A positive count is shown as a number, while zero or below shows a fixed label; the two
        // methods below follow the same rule.
        tvLike.setText(mPost.getLikeCount() > 0 ? "" + mPost.getLikeCount() : "喜欢");
    }

    private void initCommentCount() {
        tvComment.setText(mPost.getCommentCount() > 0 ? "" + mPost.getCommentCount() : "评论");
    }

    private void initSawCount() {
        tvRead.setText(mPost.getSawCount() > 0 ? "" + mPost.getSawCount() : "看过");
    }

    @OnClick({R.id.imageView_avatar, R.id.textView_name})
    public void entryCreator() {
        // Opens the creator's profile only when the post carries a creator.
        if (mPost.getCreatorModify() != null) {
            PersonalActivity.start(getActivity(), mPost.getCreatorModify());
        }
    }

    @OnClick({R.id.textView_like, R.id.textView_comment, R.id.textView_read})
    public void entryDetail(View v) {
        // The three counters act as tabs for pages 0 (likes), 1 (comments) and 2 (reads).
        switch (v.getId()) {
            case R.id.textView_like:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.textView_comment:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.textView_read:
                viewPager.setCurrentItem(2, true);
                break;
        }
    }

    @OnClick(R.id.textView_comment_function)
    public void onComment() {
        // Opens the input row and keyboard, with a reply or comment hint chosen from the edit
        // box's tag.
        showKeyboard();
    }

    @OnClick(R.id.textView_like_funtion)
    public void onLike() {
        // The button is swapped for a progress bar until the callback runs initLikeStatus, which
        // restores it on success and on failure.
        if (mPost != null) {
            tvLikeFuntion.setVisibility(View.INVISIBLE);
            pbLike.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = new HashMap<>();
            params.put("postId", mPost.getObjectId());
            KApi.callApi("postLikeOperation", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if (e == null) {
                        // The reply map is converted to KLike by a Gson JSON round trip, and
                        // AVUtils then copies the map's fields onto it.
                        HashMap<String, Object> data = (HashMap<String, Object>) o;
                        Gson gson = new Gson();
                        KLike like = gson.fromJson(gson.toJson(data), KLike.class);
                        AVUtils.copyPropertiesFromMapToAVObject(data, like);
                        Intent intent = null;
                        // The server call toggles the like, so the local direction follows the
                        // state before the call: liked becomes unliked with a LIKE_DELETE
                        // broadcast, and the reverse sends LIKE_ADD.
                        if (mPost.isLike()) {
                            mPost.setIsLike(0);
                            mPost.decreaseLikeCount();
                            intent = new Intent("Action.POST_LIKE_DELETE");
                            intent.putExtra(KLike.class.getSimpleName(), like);
                        } else {
                            mPost.setIsLike(1);
                            mPost.increaseLikeCount();
                            intent = new Intent("Action.POST_LIKE_ADD");
                            intent.putExtra(KLike.class.getSimpleName(), like);
                        }
                        // getActivity is null if the fragment detached while the call was in
                        // flight, and the broadcast is skipped then.
                        if (getActivity() != null && intent != null) {
                            getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                        }
                    }
                    initLikeStatus();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Broadcasts the post with its current like and comment state whenever the view is torn
        // down.
        Intent intent = new Intent("Action.UPDATE_POST");
        intent.putExtra(KPost.class.getSimpleName(), mPost);
        getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(keyboardReceiver);
        super.onDestroy();
    }

    /**
     * Restores the like button, picks label and icons from mPost.isLike, then refreshes the like
     * count.
     */
    public void initLikeStatus() {
        tvLikeFuntion.setVisibility(View.VISIBLE);
        pbLike.setVisibility(View.INVISIBLE);
        if (mPost.isLike()) {
            tvLikeFuntion.setText("取消");
            tvLikeFuntion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_same_like_red_big, 0, 0, 0);
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_same_like_red, 0, 0, 0);
        } else {
            tvLikeFuntion.setText("喜欢");
            tvLikeFuntion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_same_like_white_big, 0, 0, 0);
            tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_same_like_gray, 0, 0, 0);
        }
        initLikeCount();
    }

    public void initSawStatus() {
    }

    @OnClick(R.id.button_send)
    public void send() {
        hideKeyboard();
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("发送中...");
        dialog.setCancelable(false);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("postId", mPost.getObjectId());
        // The tag holds a KComment only after a REPLY_COMMENT or COMMENT_POST broadcast carrying
        // one, which makes this a reply.
        if (edtInput.getTag() != null && (edtInput.getTag() instanceof KComment)) {
            KComment comment = (KComment) edtInput.getTag();
            params.put("userId", comment.getCreatorModify().getObjectId());
        }
        params.put("content", edtInput.getText().toString());
        KApi.callApi("postCommentAdd", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                dialog.dismiss();
                if (e == null) {
                    mPost.increaseCommentCount();
                    edtInput.setText(null);
                    edtInput.setTag(null);

                    Gson gson = new Gson();
                    HashMap<String, Object> data = (HashMap<String, Object>) o;
                    KComment comment = gson.fromJson(gson.toJson(data), KComment.class);
                    AVUtils.copyPropertiesFromMapToAVObject(data, comment);

                    Intent intent = new Intent("Action.ADD_COMMENT");
                    intent.putExtra(KComment.class.getSimpleName(), comment);
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                    }
                } else {
                    KToast.showToastText(getActivity(), "发送失败:" + e.getMessage(), 999);
                }
            }
        });
    }

    /**
     * Shows the input row and focuses it; the hint names the reply target when the tag holds a
     * KComment.
     */
    public void showKeyboard() {
        vInput.setVisibility(View.VISIBLE);
        edtInput.requestFocus();
        if (edtInput.getTag() != null && (edtInput.getTag() instanceof KComment)) {
            KComment comment = (KComment) edtInput.getTag();
            edtInput.setHint("回复 " + comment.getCreatorModify().getNickName() + ":");
        } else {
            edtInput.setHint("输入评论内容...");
        }
        KeyboardMonitorLayout.showKeyboard(edtInput);
    }

    /**
     * Hides the soft keyboard and the emoji panel, returning true only if the emoji panel had been
     * visible.
     */
    public boolean hideKeyboard() {
        KeyboardMonitorLayout.hideKeyboard(getActivity());
        if (keyboard.getVisibility() == View.VISIBLE) {
            keyboard.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void phizesHided() {
        // The input row's container is hidden only when the soft keyboard is not also showing.
        if (!KeyboardMonitorLayout.isShowingKeyboard()) {
            ((View) btnPhiz.getParent()).setVisibility(View.GONE);
        }
        btnPhiz.setImageResource(R.drawable.phiz_icon_enable);
    }

    @Override
    public void phizesShowed() {
        // The height is read again because the stored keyboard height may have changed since the
        // view was set up.
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppKeeper.readSoftKeyboardHeight()));
        ((View) btnPhiz.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    public void keyboardHided() {
        // The input row survives a keyboard hide only while the emoji panel replaced it.
        if (!isShowPhiz) {
            ((View) btnPhiz.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void keyboardShowed() {
        // A showing soft keyboard means the emoji panel is no longer the active input, and the
        // panel is resized to match the keyboard.
        isShowPhiz = false;
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppKeeper.readSoftKeyboardHeight()));
        ((View) btnPhiz.getParent()).setVisibility(View.VISIBLE);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is enabled only when the box contains text.
            btnSend.setEnabled(s.length() > 0);
        }
    };

    /**
     * Span for the tag text: a click looks up the tag and opens the post list for it, and it is
     * drawn in the highlight color with no underline.
     */
    private class TagClicker extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            PostTag tag = PostTagController.getPostTag(mPost.getTag());
            PostActivity.startForPostTag(getActivity(), tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.kind_text_color_highlight));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Builds the three pages (0 likes, 1 comments, anything else reads), each given mPost and its
     * index, and moves the indicator when a page is selected.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ((position == 0) ? PostLikesFragment.newInstance(mPost, position) :
                    (position == 1) ? PostCommentsFragment.newInstance(mPost, position) :
                            PostSawsFragment.newInstance(mPost, position));
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            moveIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Slides the indicator under the counter for the page, aiming its centre 9 dp left of the
     * counter's centre. Example: x 300, width 200, indicator 40, 9 dp = 27 px gives 300 - 27 + 100
     * - 20 = 353. Until both views have a width it retries every 500 ms.
     */
    private void moveIndicator(int position) {
        View v = null;
        switch (position) {
            case 0:
                v = tvLike;
                break;
            case 1:
                v = tvComment;
                break;
            case 2:
                v = tvRead;
                break;
        }
        if (v.getWidth() > 0 && indicator.getWidth() > 0) {
            float translationX = v.getX() - DeviceUtil.dpToPx(9, getActivity()) + v.getWidth() / 2 - indicator.getWidth() / 2;
            ObjectAnimator oa = new ObjectAnimator();
            oa.setTarget(indicator);
            oa.setProperty(View.TRANSLATION_X);
            oa.setFloatValues(indicator.getTranslationX(), translationX);
            oa.setDuration(300);
            oa.start();
        } else {
            Message msg = handler.obtainMessage(0, position);
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * 测试解决,有时候indicator需要moveIndicator()两次才能正确现实, 估计是因为viewpager或者text_like, text_comment,text_read Layout还未完成
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obtainMessage boxed the page index into obj, which moveIndicator receives again.
            Integer count = (Integer) msg.obj;
            moveIndicator(count);
        }
    };

    /**
     * Handles comment-keyboard requests and count updates for the post shown here.
     */
    private BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A reply or comment request stores any supplied KComment as the reply target, then
            // opens the keyboard after 100 ms.
            if (action.equals("Action.REPLY_COMMENT") || action.equals("Action.COMMENT_POST")) {
                if (intent.getExtras() != null) {
                    if (intent.getExtras().containsKey(KComment.class.getSimpleName())) {
                        KComment comment = intent.getParcelableExtra(KComment.class.getSimpleName());
                        edtInput.setTag(comment);
                    }
                }
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                }, 100);
            } else if (action.equals("Action.AUTO_COMMENT_POST")) {
                // The automatic comment prompt opens the keyboard only if the fragment was started
                // on page 1.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mStartPage == 1) {
                            showKeyboard();
                        }
                    }
                }, 100);
            } else if (action.equals("Action.UPDATE_COMMENT_COUNT")) {
                // A count update applies only when the count is positive and the broadcast post
                // has the same object id; the like and read branches follow the same rule.
                Integer count = intent.getIntExtra("count", 0);
                KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                if (count > 0 && mPost.getObjectId().equals(post.getObjectId())) {
                    mPost.setCommentCount(count);
                    initCommentCount();
                }
            } else if (action.equals("Action.UPDATE_LIKE_COUNT")) {
                Integer count = intent.getIntExtra("count", 0);
                KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                if (count > 0 && mPost.getObjectId().equals(post.getObjectId())) {
                    mPost.setLikeCount(count);
                    initLikeCount();
                }
            } else if (action.equals("Action.UPDATE_SAW_COUNT")) {
                Integer count = intent.getIntExtra("count", 0);
                KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                if (count > 0 && mPost.getObjectId().equals(post.getObjectId())) {
                    mPost.setSawCount(count);
                    initSawCount();
                }
            }
        }
    };

    /**
     * Null until the cover image has loaded.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
