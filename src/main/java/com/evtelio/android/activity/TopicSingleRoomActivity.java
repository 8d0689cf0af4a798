/*
 * Shows one single-chat topic the user created, with its avatar, read and like counts, a status
 * tip and a paged list of approach ("say hi") records fetched with AVQuery. onCreate restores the
 * topic and wires the views. It then starts the first page query and the topicDetail cloud call,
 * renders at once from the local topic copy, and loads a share thumbnail. setData runs again
 * whenever topicDetail succeeds, so it must reset its animator before choosing one of three tip
 * states. The share action is added only from the thumbnail callback, and a successful upgrade
 * broadcasts the new topic and closes the screen.
 */
package com.evtelio.android.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.SayHiAdapter;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KApproached;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.social.WeChat;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KindBar;
import com.evtelio.android.widget.RecyclerView.KRecyclerViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Implements EndlessListener so that scrolling near the end calls onLoadMore, which appends the
 * next page of records.
 */
public class TopicSingleRoomActivity extends BaseActivity implements EndlessListener{

    @Bind(R.id.kindBar) KindBar kindBar;
    @Bind(R.id.imageView_avatar) CircleImageView ivAvatar;
    @Bind(R.id.textView_read_count) TextView tvReadCount;
    @Bind(R.id.textView_like_count) TextView tvLikeCount;
    @Bind(R.id.textView_tips) TextView tvTips;
    @Bind(R.id.upgrade) View upgrade;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private SayHiAdapter sayHiAdapter;
    /**
     * Stays null until loadShareImg finishes; the share button only exists after that point, so
     * shareChatRoom never runs before it is set.
     */
    private Bitmap shareThunmImg;
    /**
     * Parcelled under KTopic's simple class name in start, onCreate and onSaveInstanceState; all
     * three must use the same key.
     */
    private KTopic mTopic;
    /**
     * Kept so that an infinitely repeating animator can be cancelled when setData renders again or
     * the activity is destroyed.
     */
    private ObjectAnimator mUpgradeAnimator;

    public static final void start(Context context, KTopic topic) {
        Intent intent = new Intent(context, TopicSingleRoomActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a topic already refreshed by topicDetail and saved
        // in onSaveInstanceState is kept when the activity is recreated.
        Bundle bundle = savedInstanceState == null ? this.getIntent().getExtras() : savedInstanceState;
        mTopic = bundle.getParcelable(KTopic.class.getSimpleName());
        setContentView(R.layout.activity_topic_single_room);
        ButterKnife.bind(this);
        setTitle(null);
        initDialog();
        setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
        sayHiAdapter = new SayHiAdapter(this);
        sayHiAdapter.setOnItemClickListener(mOnItemClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(sayHiAdapter);
        upgrade.setOnClickListener(mOnClickListener);
        ivAvatar.setOnClickListener(mOnClickListener);

        // The list query and the detail call run asynchronously; setData first draws the passed-in
        // topic, and the detail callback draws it again with fresh data.
        updateChatSayHis(true);
        updateChatRoomInfo();
        setData();
        loadShareImg();
        // Clears the conversation's unread count off the main thread, then broadcasts so any badge
        // receiver holding the permission can recount.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                mTopic.getConversation().clearUnread();
                sendBroadcast(new Intent("Action.CHAT_BADGE_UPDATE"), Application.BROADCAST_PERMISSION);
                return null;
            }
        }.execute();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KTopic.class.getSimpleName(), mTopic);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onDestroy() {
        // The animator repeats forever and would otherwise keep running against the destroyed
        // view.
        if (mUpgradeAnimator != null) {
            mUpgradeAnimator.cancel();
            mUpgradeAnimator = null;
        }
        super.onDestroy();
    }

    @Override public void onLoadMore() {
        updateChatSayHis(false);
    }

    /**
     * Turns off the base activity's action bar flag; onCreate installs the layout's own toolbar
     * instead.
     */
    @Override protected void doSomeThingWhenCreate() {
        super.doSomeThingWhenCreate();
        setHasActionbar(false);
    }

    /**
     * Called only from the thumbnail load callback, which is why the share icon appears late or
     * not at all if the image fails.
     */
    private void initKindBar() {
        kindBar.setContext(this);
        kindBar.setRightActionIcon(R.drawable.ic_action_share);
        kindBar.setRightActionClick(new View.OnClickListener() {
            @Override public void onClick(View view) {
                shareChatRoom();
            }
        });
    }

    /**
     * Not cancelable by back or by touching outside, so it stays up until the topicUpgrade
     * callback dismisses it.
     */
    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("升级中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void setData() {
        // The avatar is gated on the creator being present but shows the topic's picture.
        if(mTopic.getCreator() != null) {
            KImageLoader.load(mTopic.getPicture(), ivAvatar, KImageLoader.ImageSize.MIDDLE);
        }
        tvReadCount.setText(mTopic.getReadCount() + "人看过");
        tvLikeCount.setText(mTopic.getLikeCount() + "人喜欢");
        tvLikeCount.setOnClickListener(mOnClickListener);
        // Cancelling first keeps repeated setData calls from stacking several bouncing animators
        // on the same view.
        if (mUpgradeAnimator != null) {
            mUpgradeAnimator.cancel();
            mUpgradeAnimator = null;
        }
        // Status value 2 is shown as already upgraded: the upgrade button is hidden and the tip
        // sums up likes and approaches.
        if(mTopic.getChatStatus() == 2){
            upgrade.setVisibility(View.INVISIBLE);
            tvTips.setText("此单聊主题已升级为聊天室\uD83D\uDC4F\n" + mTopic.getLikeCount() + "人爱过❤\uFE0F, "
                    + mTopic.getApproachedCount() + "人打招呼\uD83D\uDC4B");
        }else if(mTopic.getApproachedCount() >= 5){
            upgrade.setVisibility(View.VISIBLE);
            // Moves the button between 0 and 15 pixels down over 2000 ms, reversing on each
            // repeat, which makes a continuous bounce.
            ObjectAnimator oa = ObjectAnimator.ofFloat(upgrade, View.TRANSLATION_Y, 0, 15)
                    .setDuration(2000);
            oa.setRepeatMode(ObjectAnimator.REVERSE);
            oa.setRepeatCount(ObjectAnimator.INFINITE);
            oa.start();
            mUpgradeAnimator = oa;
            tvTips.setText("哇塞！魅力值爆棚~立即升级群聊开始聊天！");
        }else{
            upgrade.setVisibility(View.INVISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("这是你创建的主题\n还差");
            // Remaining count to the threshold, e.g. 3 approaches gives 5 - 3 = 2, coloured with
            // the highlight colour.
            SpannableString appCount = new SpannableString(String.valueOf(5 - mTopic.getApproachedCount()));
            appCount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0, appCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(appCount);
            ssb.append("个聊友就可以升级了！✌");
            tvTips.setText(ssb);
        }
    }

    private void updateChatRoomInfo() {
        // Double-brace initialisation: an anonymous HashMap subclass whose initializer puts the
        // topic id.
        KApi.callApi("topicDetail", new HashMap<String, Object>(){{
            put("topicId", mTopic.getObjectId());
        }}, new FunctionCallback<Object>() {
            @Override public void done(Object o, AVException e) {
                if(e == null) {
                    // Merges the returned map into the existing topic, reattaches it to its
                    // conversation, refreshes the cached conversation, then renders again.
                    mTopic.setDataFromMap((HashMap)o);
                    mTopic.getConversation().setTopic(mTopic);
                    IMController.refreshCacheConversation(mTopic.getObjectId());
                    setData();
                    // An expire time of zero or less closes the screen through a dialog; the
                    // isFinishing check avoids showing a dialog on an activity that is already
                    // closing.
                    if (mTopic.getAttrExpireTime() <= 0 && !isFinishing()) {
                        showTopicAlreadyExpire();
                    }
                }
            }
        });
    }

    /**
     * reload true fetches the newest 10 records and replaces the list; false appends the next 10
     * after those already shown.
     */
    private void updateChatSayHis(final boolean reload) {
        AVQuery<KApproached> query = AVQuery.getQuery(KApproached.class);
        query.whereEqualTo("target", mTopic);
        query.orderByDescending("createdAt");
        query.include("user");
        query.limit(10);
        if(!reload){
            // Paging skips what is loaded and caps createdAt at the newest loaded item (index 0,
            // since order is descending). Example: 10 shown gives skip 10, so records created
            // after the first page cannot shift the offsets. The list must already hold its first
            // page.
            query.skip(sayHiAdapter.getItemCount());
            query.whereLessThanOrEqualTo("createdAt", sayHiAdapter.getItem(0).getCreatedAt());
        }
        query.findInBackground(new FindCallback<KApproached>() {
            @Override public void done(List<KApproached> list, AVException e) {
                if(e == null) {
                    // Clearing happens only after a successful reload, so a failed refresh keeps
                    // the old items.
                    if(reload){
                        sayHiAdapter.clear();
                    }
                    if(list.size() > 0) {
                        sayHiAdapter.addAll(list);
                    }
                }else{
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadShareImg() {
        // A throwaway ImageView is only a load target; the bitmap itself is taken from the
        // listener.
        KImageLoader.load(mTopic.getPicture(), new ImageView(this), KImageLoader.ImageSize.THUMBNAIL, new SimpleImageLoadingListener() {
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                shareThunmImg = loadedImage;
                initKindBar();
            }
        });
    }

    private void shareChatRoom() {
        // Item 0 shares to a WeChat chat session, item 1 to the timeline.
        new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                // The link is a fixed host plus the path string resource, the topic objectId and
                // fixed query parameters.
                StringBuilder shareUrl = new StringBuilder();
                shareUrl.append("http://");
                shareUrl.append("share.app.example");
                shareUrl.append(getText(R.string.share_topic_uri_path));
                shareUrl.append("?objectId=" + mTopic.getObjectId());
                shareUrl.append("&from=singlemessage&isappinstalled=1");
                WeChat.getInstance(TopicSingleRoomActivity.this).shareWeb(shareThunmImg,shareUrl.toString(),
                        "#" + mTopic.getTopicTag() + " " + mTopic.getDescription(),
                        "我分享了一个24小时聊天主题，快来开聊",
                        i == 0? WeChat.Type.SESSIONS : WeChat.Type.TIMELINE);
            }
        }).create().show();
    }

    private void upgrade() {
        // Shown for the whole request; both result branches dismiss it.
        progressDialog.show();
        KApi.callApi("topicUpgrade", new HashMap<String, Object>(){{
            put("topicId", mTopic.getObjectId());
        }}, new FunctionCallback<Object>() {
            @Override public void done(Object o, AVException e) {
                progressDialog.dismiss();
                if(e == null){
                    // Builds a new topic from the returned map and broadcasts it under
                    // TOPIC_CREATE, then finishes this single-chat screen.
                    KTopic k = new KTopic();
                    AVUtils.copyPropertiesFromMapToAVObject((HashMap)o, k);
                    KToast.showToastText(TopicSingleRoomActivity.this, "升级成功");
                    Intent intent = new Intent("Action.TOPIC_CREATE");
                    intent.putExtra(KTopic.class.getSimpleName(), k);
                    sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                    finish();
                }else{
                    progressDialog.dismiss();
                    KToast.showToastText(TopicSingleRoomActivity.this, "升级失败，请重试 " + e.getCode(), 999);
                }
            }
        });
    }

    /**
     * Status 1 is saved in the background without waiting; notifyDataSetChanged redraws at once
     * from the locally changed object.
     */
    private void readSayHi(KApproached sayHi) {
        sayHi.put("status", 1);
        sayHi.saveInBackground();
        sayHiAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters the countdown on any recycled view that has one, so scrapped views stop being
     * updated.
     */
    private AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        @Override public void onMovedToScrapHeap(View view) {
            View count_down = view.findViewById(R.id.count_down);
            if(count_down != null){
                CountDown.unregisterCountdown(count_down);
            }
        }
    };


    /**
     * Opens the reply dialogue first, then marks the record read.
     */
    private KRecyclerViewAdapter.OnItemClickListener mOnItemClickListener = new KRecyclerViewAdapter.OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {
            KApproached sayHi = sayHiAdapter.getItem(position);
            DialogueActivity.startForReplySayHi(TopicSingleRoomActivity.this, sayHi, mTopic);
            readSayHi(sayHi);
        }
    };

    /**
     * Shared by the upgrade button, like count and avatar; it dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            switch (view.getId()){
                case R.id.upgrade:
                   upgrade();
                    break;
                case R.id.textView_like_count:
                    LikeActivity.start(TopicSingleRoomActivity.this, mTopic);
                    break;
                case R.id.imageView_avatar:
                    TopicInfoPreviewActivity.start(TopicSingleRoomActivity.this, mTopic);
                    break;
            }
        }
    };


    /**
     * The dialog cannot be cancelled, so its button, which finishes the activity, is the only way
     * out.
     */
    private void showTopicAlreadyExpire() {
        new AlertDialog.Builder(this).setMessage("此聊天室已过期").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }
}
