/*
 * Shows discovered posts one at a time on a SameCard, taking them from the posts queue and
 * fetching a new batch from the "postDiscover" cloud function whenever that queue runs dry. When
 * the card reports that a refresh has ended, the listener records the finished card and calls
 * displayNextPost with a delay, which keeps the cycle going. Ids of finished type-0 posts build up
 * in filterIds and go out with the next fetch. A receiver registered in onCreate and unregistered
 * in onDestroy puts newly created posts at the front of the queue and keeps the visible card's
 * counts and tag state current. The menu behind the title bar's left action slides in and out, and
 * isMoreShowing records which way the last animation went.
 */
package com.evtelio.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.CreatePostActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PostMessagesActivity;
import com.evtelio.android.activity.SettingActivity;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KPost;
import com.evtelio.android.widget.KindBar;
import com.evtelio.android.widget.SameCard;

import java.util.ArrayList;
import java.util.HashMap;

public class SameFragment extends Fragment {

    /**
     * Sets no arguments bundle, so the fragment needs nothing from the caller to start.
     */
    public static SameFragment newInstance() {
        SameFragment f = new SameFragment();
        return f;
    }

    @Bind(R.id.kindBar)
    KindBar kindBar;
    @Bind(R.id.same_card)
    SameCard sameCard;
    @Bind(R.id.imageView_bg)
    ImageView ivBg;
    @Bind(R.id.frame_more)
    View vFrameMore;
    @Bind(R.id.textView_msg_count)
    TextView tvMsgCount;

    /**
     * Queue of posts waiting to be shown, where index 0 is the next card.
     */
    private ArrayList<KPost> posts = new ArrayList<>();
    /**
     * Ids of type-0 posts finished since the last successful fetch, sent to the server as
     * "filterId".
     */
    private ArrayList<String> filterIds = new ArrayList<>();
    private boolean isMoreShowing = false;
    private SameCard.SameCardEventListener mSameCardEventListener = new SameCard.SameCardEventListener() {
        @Override
        public void onRefreshStart(KPost post) {

        }

        @Override
        public void onRefreshEnd(KPost post) {
            // A fill-profile card is offered only while the profile is under 50 percent filled and
            // has been shown fewer than 3 times. Each finished type-0 post adds one to a stored
            // counter, so when a refresh takes it from 99 to 100, a type-1 card goes to the front
            // of the queue and the counter drops back to 0.
            if (Application.getInstance().getCurrentUser().getFillPercent() < 50 && UserKeeper.readSameShowFillProfileCardCount() < 3 && post != null && post.getClientType() == 0) {
                UserKeeper.keepSameFilterPostCount(UserKeeper.readSameFilterPostCount() + 1);
                if (UserKeeper.readSameFilterPostCount() == 100) {
                    // client type 1: fill-profile card
                    KPost p = new KPost(1);
                    // Inserting at index 0 before displayNextPost below makes this card the very
                    // next one shown.
                    posts.add(0, p);
                    UserKeeper.keepSameFilterPostCount(0);
                }
            }

            if (post != null) {
                // Type 4 marks the opening card as seen, so later views go straight to loadPosts.
                // Finishing a type-1 card adds one to its shown count, which moves it toward the
                // limit of 3.
                if (post.getClientType() == 0)
                    filterIds.add(post.getObjectId());
                else if (post.getClientType() == 4)
                    UserKeeper.keepSameOpen(true);
                else if (post.getClientType() == 1)
                    UserKeeper.keepSameShowFillProfileCardCount(UserKeeper.readSameShowFillProfileCardCount() + 1);
            }

            // The 1200 ms delay applies only when a queued post exists. An empty queue starts a
            // fetch at once.
            displayNextPost(1200);

        }

        @Override
        public void onResetStart(KPost post) {

        }

        @Override
        public void onResetEnd(KPost post) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action.POSTING");
        filter.addAction("Action.POST_DELETE");
        filter.addAction("Action.UPDATE_POST");
        filter.addAction("Action.CMD_POST_MESSAGE_COUNT");
        filter.addAction("Action.POST_TAG_ADD");
        filter.addAction("Action.POST_TAG_DELETE");
        // Only senders holding Application.BROADCAST_PERMISSION can reach this receiver. It stays
        // registered until onDestroy.
        getActivity().registerReceiver(mReceiver, filter, Application.BROADCAST_PERMISSION, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_same, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initKindBar();
        sameCard.setSameFragment(SameFragment.this);
        sameCard.setSameCardEventListener(mSameCardEventListener);
        // The opening card is shown until its refresh ends and stores the open flag. After that,
        // fetched posts are shown directly.
        if (!UserKeeper.readSameOpen()) {
            // client type 4: opening card
            sameCard.displayCard(new KPost(4));
        } else
            loadPosts();
    }

    @Override
    public void onResume() {
        super.onResume();
        initMsgCount();
    }

    @Override
    public void onDestroy() {
        // This matches the registration in onCreate. Leaving it out would leak the receiver past
        // the fragment's life.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @OnClick(R.id.textView_msg_count)
    void onMsgCountClick() {
        PostMessagesActivity.start(getActivity());
    }

    @OnClick(R.id.imageView_bg)
    void onBgClick() {
        showMore();
    }

    @OnClick({R.id.frame_profile, R.id.frame_setting, R.id.frame_message})
    void onMoreSelectClick(View v) {
        switch (v.getId()) {
            case R.id.frame_profile:
                PersonalActivity.start(getActivity(), Application.getInstance().getCurrentUser());
                break;
            case R.id.frame_setting:
                SettingActivity.start(getActivity());
                break;
            case R.id.frame_message:
                PostMessagesActivity.start(getActivity());
                break;
        }
    }

    private void initMsgCount() {
        // Adds the stored comment and like counters. INVISIBLE hides the badge at zero but keeps
        // its space in the layout. The method runs on each resume and whenever a message-count
        // broadcast arrives.
        long count = UserKeeper.readSameMsgCommentsCountOpen() + UserKeeper.readSameMsgLikesCount();
        tvMsgCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        tvMsgCount.setText(count + "条新消息");
    }

    private void loadPosts() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The key is left out entirely when no posts have been finished yet.
        if (filterIds.size() > 0)
            params.put("filterId", filterIds);
        KApi.callApi("postDiscover", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    // Once the server has received the filtered ids they are no longer needed, so
                    // they are cleared on any successful call, even when "data" turns out to be
                    // null.
                    filterIds.clear();
                    ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) o).get("data");
                    if (datas != null) {
                        // An empty batch shows the type-3 card and leaves the queue empty. A null
                        // "data" or a call error falls through to the type-2 card.
                        if (datas.size() == 0) {
                            // client type 3: no more posts
                            sameCard.displayCard(new KPost(3));
                            return;
                        }
                        for (HashMap<String, Object> r : datas) {
                            Gson gson = new Gson();
                            // Converting the map to JSON and back fills KPost's own fields. The
                            // property copy that follows then loads the same values into its
                            // AVObject side.
                            KPost post =  gson.fromJson(gson.toJson(r), KPost.class);
                            AVUtils.copyPropertiesFromMapToAVObject(r, post);
                            posts.add(post);
                        }
                        // With no delay, the first post of the batch appears as soon as the card's
                        // message queue runs the posted Runnable.
                        displayNextPost();
                        return;
                    }
                }
                // client type 2: loading failed
                sameCard.displayCard(new KPost(2));
            }
        });
    }

    private void initKindBar() {
        kindBar.setTitle("同频");
        kindBar.setLeftActionIcon(R.drawable.ic_action_profile);
        kindBar.setRightActionIcon(R.drawable.ic_action_camera);
        kindBar.setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore();
            }
        });
        kindBar.setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatePostActivity.startForSame(getActivity());
            }
        });
    }

    private synchronized void displayNextPost() {
        displayNextPost(0);
    }

    /**
     * The head is removed at once but drawn later through the card's message queue. Two calls
     * close together therefore each take a different post.
     */
    private synchronized void displayNextPost(long delayInMills) {
        if (posts.size() > 0) {
            // The post is final so the Runnable can capture it.
            final KPost post = posts.remove(0);
            sameCard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sameCard.displayCard(post);
                }
            }, delayInMills);
        } else
            loadPosts();
    }

    public void addPostToTop(KPost post) {
        posts.add(0, post);
        // Used by the posting broadcast. The new post replaces the current card after 300 ms
        // instead of waiting for the current card to finish.
        displayNextPost(300);
    }

    private void showMore() {
        ObjectAnimator oa1 = new ObjectAnimator();
        oa1.setTarget(vFrameMore);
        oa1.setProperty(View.TRANSLATION_Y);
        // The frame slides between one full height above its place and its place. For example,
        // with a height of 240 px, opening animates translationY from -240 to 0, and closing
        // animates it from 0 to -240.
        if (isMoreShowing)
            oa1.setFloatValues(0, -vFrameMore.getHeight());
        else
            oa1.setFloatValues(-vFrameMore.getHeight(), 0);
        oa1.setInterpolator(new AccelerateInterpolator());
        oa1.setDuration(200);

        ObjectAnimator oa2 = new ObjectAnimator();
        oa2.setTarget(ivBg);
        oa2.setProperty(View.ALPHA);
        // The background dims to half opacity while the menu is open.
        if (isMoreShowing)
            oa2.setFloatValues(0.5f, 0f);
        else
            oa2.setFloatValues(0f, 0.5f);
        oa2.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // Calling play separately for each animator runs both at the same time over the same 200
        // ms.
        animatorSet.play(oa1);
        animatorSet.play(oa2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The views become visible before an opening slide so they can be seen moving in.
                if (!isMoreShowing) {
                    vFrameMore.setVisibility(View.VISIBLE);
                    ivBg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views are hidden only after a closing slide finishes, and only then does
                // isMoreShowing flip. During an animation the flag still describes the state
                // before it started.
                if (isMoreShowing) {
                    vFrameMore.setVisibility(View.INVISIBLE);
                    ivBg.setVisibility(View.INVISIBLE);
                }
                isMoreShowing = !isMoreShowing;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("Action.POSTING")) {
                if (intent.getExtras() != null && intent.getExtras().containsKey(KPost.class.getSimpleName())) {
                    KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                    addPostToTop(post);
                }
            } else if (intent.getAction().equalsIgnoreCase("Action.POST_DELETE")) {
                if (intent.getExtras() != null && intent.getExtras().containsKey(KPost.class.getSimpleName())) {
                    KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                    // Reloads the card only when the deleted post is the one on screen. Deleting
                    // any other post does not change the queue.
                    if (sameCard.getPost() != null && sameCard.getPost().getObjectId().equals(post.getObjectId()))
                        sameCard.loadCard();
                }
            } else if (intent.getAction().equals("Action.UPDATE_POST")) {
                KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                // Copies the fresh comment, like and view counts and the like state onto the card,
                // but only when the update matches the post being shown.
                if (sameCard.getPost() != null && sameCard.getPost().getObjectId().equals(post.getObjectId())) {
                    sameCard.updateCommentsCount(post.getCommentCount());
                    sameCard.updateLikesCount(post.getLikeCount());
                    sameCard.updateSawsCount(post.getSawCount());
                    sameCard.updateIsLike(post.getIsLike());
                }
            } else if (intent.getAction().equals("Action.CMD_POST_MESSAGE_COUNT")) {
                initMsgCount();
            } else if (intent.getAction().equals("Action.POST_TAG_ADD")) {
                PostTag tag = (PostTag)intent.getSerializableExtra(PostTag.class.getSimpleName());
                if (tag != null) {
                    // The subscribe flag comes from the action name, not from the object itself,
                    // and the card then shows the tag as subscribed or unsubscribed.
                    tag.setIsSubscribe(true);
                    sameCard.setSubscibe(tag);
                }
            } else if (intent.getAction().equals("Action.POST_TAG_DELETE")) {
                PostTag tag = (PostTag)intent.getSerializableExtra(PostTag.class.getSimpleName());
                if (tag != null) {
                    tag.setIsSubscribe(false);
                    sameCard.setSubscibe(tag);
                }
            }
        }
    };

    public SameCard getSameCard() {
        return sameCard;
    }

    public boolean isSameCardPopListShowing() {
        return sameCard.isPopListShowing();
    }
}
