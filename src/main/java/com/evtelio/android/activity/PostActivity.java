/*
 * Shows a pull-to-refresh list of posts in one of two modes, chosen by the "type" extra: posts
 * under a single tag (TYPE_POST) or the friends' feed (TYPE_FRIEND). onCreate reads the mode and
 * tag from saved state or the launch intent, builds the title bar and list, starts the first load
 * and registers receivers that reload or patch the list when posts are created, deleted or updated
 * elsewhere. Both loaders share the isLoading and isEnd flags with the refresh listener, so only
 * one request is in flight at a time and pull-up paging stops once the server reports no next
 * page. The title bar's right action toggles the tag subscription through a cloud function and
 * then rebuilds the bar.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.PostAdapter;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.bean.FriendTag;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KPostTag;
import com.evtelio.android.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class PostActivity extends BaseActivity {

    /**
     * Values for the "type" extra and for mType; any other value, including 0 when the extra is
     * absent, takes the friend branches because every check tests only for TYPE_POST.
     */
    public static final int TYPE_POST = 1;
    public static final int TYPE_FRIEND = 2;

    /**
     * Filled by ButterKnife.bind in onCreate, so these are null before that call; the loading
     * image's drawable is cast to AnimationDrawable by both loaders.
     */
    @Bind(R.id.imageView_loading) ImageView ivLoading;
    @Bind(R.id.frame_empty) View empty;
    @Bind(R.id.listView) PullRefreshListView listView;
    private PostAdapter adapter;

    /**
     * Set only in TYPE_POST mode and null in friend mode; title, posting and subscribe code read
     * it only when mType is TYPE_POST or behind the right action, which is enabled only in that
     * mode.
     */
    private PostTag mPostTag;

    /**
     * TYPE_POST : 帖子  TYPE_FRIEND ： 好友动态 默认是TYPE_FRIEND
     */
    private int mType = TYPE_FRIEND;

    /**
     * Set when a loader sends a request and cleared in its callback; onCreate, both refresh
     * gestures and the posting broadcast all pass through this guard, so a request made during a
     * load is dropped rather than queued.
     */
    private boolean isLoading = false;

    /**
     * Set from the last successful response (hasNextPage == 0); it blocks only pull-up, and a
     * pull-down reload sets it again from its own response.
     */
    private boolean isEnd = false;

    /**
     * Pull-down always asks for a reload from the first page, pull-up for the next page. When the
     * request is refused (a load is running, or for pull-up the list has ended), the refresh
     * indicator is still closed 100 ms later so the gesture does not leave it spinning.
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (!isLoading) {
                if (mType == TYPE_POST) {
                    loadPostTagList(true);
                } else {
                    loadFriendTagList(true);
                }
            } else {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 100);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!isLoading && !isEnd) {
                if (mType == TYPE_FRIEND) {
                    loadFriendTagList(false);
                } else {
                    loadPostTagList(false);
                }
            } else {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 100);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows of the inner ListView, so the header count is
            // subtracted to index the adapter; with one header, position 1 opens item 0 and a
            // click on the header (0 becomes -1) is ignored.
            position = position - listView.getRefreshableView().getHeaderViewsCount();
            if (position >= 0) {
                KPost post = (KPost) adapter.getItem(position);
                if (post != null) {
                    PostDetailActivity.start(PostActivity.this, post);
                }
            }
        }

    };

    /**
     * Reloads the current mode from the first page on every "Action.POSTING" broadcast; if a load
     * is already running, the isLoading guard drops this reload.
     */
    private BroadcastReceiver postingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mType == TYPE_POST) {
                loadPostTagList(true);
            } else {
                loadFriendTagList(true);
            }
        }
    };

    /**
     * Finds the broadcast post among the loaded items by objectId and stops at the first match;
     * delete removes it, update copies the comment, like, like-count and saw counters into the
     * existing item and redraws. A post that is not loaded is ignored.
     */
    private BroadcastReceiver postReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Action.POST_DELETE")) {
                KPost del = intent.getParcelableExtra(KPost.class.getSimpleName());
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getObjectId().equals(del.getObjectId())) {
                        adapter.remove(adapter.getItem(i));
                        return;
                    }
                }
            } else if (intent.getAction().equals("Action.UPDATE_POST")) {
                KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).getObjectId().equals(post.getObjectId())) {
                        KPost p = adapter.getItem(i);
                        p.setCommentCount(post.getCommentCount());
                        p.setIsLike(post.getIsLike());
                        p.setLikeCount(post.getLikeCount());
                        p.setSawCount(post.getSawCount());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

    public static void startForPostTag(Context context, PostTag tag) {
        Intent intent = new Intent(context, PostActivity.class);
        // Stored under the PostTag class simple name, the same key onCreate reads the tag back
        // from.
        intent.putExtra(PostTag.class.getSimpleName(), tag);
        intent.putExtra("type", TYPE_POST);
        context.startActivity(intent);
    }

    /**
     * Friend mode carries no tag, so mPostTag stays null for this launch.
     */
    public static void startForFriendTag(Context context) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("type", TYPE_FRIEND);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is used only when it holds "type"; otherwise the launch extras are read. A
        // missing "type" yields 0, which behaves as friend mode.
        if(savedInstanceState == null || !savedInstanceState.containsKey("type")){
            savedInstanceState = getIntent().getExtras();
        }
        mType = savedInstanceState.getInt("type");
        if (mType == TYPE_POST) {
            mPostTag = (PostTag) savedInstanceState.getSerializable(PostTag.class.getSimpleName());
        }

        // Must run after mType and mPostTag are set above, since the title and right label are
        // built from them.
        initKindbar();
        setContentView(R.layout.activity_post);
        // Binding has to precede every use of listView, ivLoading and empty below.
        ButterKnife.bind(this);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new PostAdapter(PostActivity.this);
        listView.setAdapter(adapter);
        listView.setEmptyView(empty);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks of
        // mOnRefreshListener2.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(mOnRefreshListener2);
        listView.setOnItemClickListener(mOnItemClickListener);
        if (mType == TYPE_POST) {
            loadPostTagList(true);
            // The tag's count is zeroed on opening; for a subscribed tag whose visible field is
            // set, the controller refreshes its stored copy and an "Action.POST_TAG_REFRESH"
            // broadcast carries the updated tag to other receivers.
            mPostTag.setCount(0);
            //如果关注了这个tag
            if (mPostTag.getVisible() != null && PostTagController.isMySubscribePostTag(mPostTag)) {
                PostTagController.refreshPostTag(mPostTag);
                Intent intent = new Intent("Action.POST_TAG_REFRESH");
                intent.putExtra(PostTag.class.getSimpleName(), mPostTag);
                sendBroadcast(intent, Application.BROADCAST_PERMISSION);
            }
        } else {
            loadFriendTagList(true);
            // Friend mode resets the stored friend tag's unread counter to 0 and writes it back
            // through UserKeeper.
            FriendTag tag = UserKeeper.readFriendTag();
            tag.setUnread(0);
            UserKeeper.keepFriendTag(tag);
        }

        //注册Posting的广播
        registerReceiver(postingReceiver, new IntentFilter("Action.POSTING"), Application.BROADCAST_PERMISSION, null);

        //注册删除POST的广播
        IntentFilter filter = new IntentFilter();
        // One receiver serves both actions; like the posting receiver, it only accepts senders
        // holding the app's broadcast permission.
        filter.addAction("Action.POST_DELETE");
        filter.addAction("Action.UPDATE_POST");
        registerReceiver(postReceiver, filter, Application.BROADCAST_PERMISSION, null);

    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered exactly once in onCreate, so each is unregistered here
        // once.
        unregisterReceiver(postingReceiver);
        unregisterReceiver(postReceiver);
        super.onDestroy();
    }

    /**
     * 初始化顶部的标题
     */
    private void initKindbar() {
        // Tag mode shows "#" plus the tag name and a label that reflects the controller's current
        // subscription; friend mode shows a fixed title and an empty label. It runs again after
        // every subscribe attempt, so the label follows the new state.
        getKindBar().setTitle(mType == TYPE_POST ? "#" + mPostTag.getName() : "好友动态");
        getKindBar().setRightTitle(mType == TYPE_POST ?
                (PostTagController.isMySubscribePostTag(mPostTag) ? "取消关注" : "关注")
                : "");

        getKindBar().getRightItem().setTitleSize(11);
        getKindBar().setRightActionEnable(mType == TYPE_POST);
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads subscription from the controller before deciding, because subscibe
                // picks the cloud function from this flag.
                mPostTag.setIsSubscribe(PostTagController.isMySubscribePostTag(mPostTag));
                if (mPostTag.isSubscribe()) {
                    showUnSubscribeDialog();
                } else {
                    subscibe();
                }
            }
        });
    }

    private void showUnSubscribeDialog() {
        new AlertDialog.Builder(this)
                .setMessage("是否取消关注 " + mPostTag.getName() + "?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming calls subscibe while isSubscribe is true, which sends the unsubscribe
                // request.
                subscibe();
                dialog.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 订阅或者取消订阅帖子
     */
    private void subscibe() {
        // The request and the progress text follow isSubscribe at call time: true sends
        // "postTagUnsubscribe", false sends "postTagSubscribe", each with the tag name.
        if (mPostTag != null) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(mPostTag.isSubscribe() ? "取消关注中" : "关注中");
            dialog.show();
            HashMap<String, Object> params = new HashMap<>();
            params.put("tag", mPostTag.getName());
            KApi.callApi(mPostTag.isSubscribe() ? "postTagUnsubscribe" : "postTagSubscribe", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object response, AVException e) {
                    dialog.dismiss();
                    if (e == null) {
                        // The local flag flips only on success; on failure it keeps its value and
                        // only the title bar is rebuilt.
                        mPostTag.setIsSubscribe(!mPostTag.isSubscribe());
                        HashMap<String, Object> r = (HashMap<String, Object>) response;
                        // The response map becomes a KPostTag with "visible" forced to 1, then a
                        // PostTag passed to the controller and to the broadcast.
                        r.put("visible", 1);
                        KPostTag tag = new KPostTag();
                        AVUtils.copyPropertiesFromMapToAVObject(r, tag);
                        PostTag postTag = new PostTag(tag);

                        if (mPostTag.isSubscribe()) {
                            PostTagController.addPostTag(postTag);
                            Intent intent = new Intent("Action.POST_TAG_ADD");
                            intent.putExtra(PostTag.class.getSimpleName(), postTag);
                            sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                        } else {
                            PostTagController.removePostTag(new PostTag(tag));
                            Intent intent = new Intent("Action.POST_TAG_DELETE");
                            intent.putExtra(PostTag.class.getSimpleName(), postTag);
                            sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                        }

                    }
                    // Runs on both success and failure so the right label matches the controller's
                    // state.
                    initKindbar();
                }
            });
        }
    }

    /**
     * With reload true, or an empty list, no cursor is sent and the first page comes back;
     * otherwise action 2 and the created time of the last loaded item are sent, e.g. with 20 items
     * the cursor is item 19's time. The spinner image replaces the list only while the list is
     * empty.
     */
    private void loadFriendTagList(final boolean reload) {
        if (!isLoading) {
            isLoading = true;
            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoading.getDrawable()).start();
            }

            HashMap<String, Object> params = new HashMap<>();
            if (!reload && adapter.getCount() > 0) {
                params.put("action", 2);
                params.put("timestamp", adapter.getItem(adapter.getCount() - 1).getCreatedTime());
            }

            KApi.callApi("postFriendCircle", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object response, AVException e) {
                    // Loading state and the indicator are reset for errors too; on error the
                    // current items stay untouched.
                    isLoading = false;
                    listView.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                    ((AnimationDrawable) ivLoading.getDrawable()).stop();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 100);

                    if (e == null) {
                        if (reload) {
                            // Clearing waits for a successful response, so a failed reload keeps
                            // the old list on screen.
                            adapter.clear();
                        }
                        HashMap<String, Object> result = (HashMap<String, Object>) response;
                        int hasNextPage = (int) result.get("hasNextPage");
                        // A hasNextPage of 0 ends pull-up paging until the next reload.
                        isEnd = hasNextPage == 0;
                        ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) result.get("data");
                        if (datas != null) {
                            for (HashMap<String, Object> r : datas) {
                                Gson gson = new Gson();
                                // The Gson round trip fills KPost's own fields from the map, then
                                // AVUtils copies the same map into the object's AVObject
                                // properties.
                                KPost post = gson.fromJson(gson.toJson(r), KPost.class);
                                AVUtils.copyPropertiesFromMapToAVObject(r, post);
                                adapter.add(post);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadFriendTagList, but the request carries only the tag name; reload only
     * decides whether current items are cleared before the response rows are appended.
     */
    private void loadPostTagList(final boolean reload) {
        if (!isLoading) {
            isLoading = true;
            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoading.getDrawable()).start();
            }

            HashMap<String, Object> params = new HashMap<>();
            if (mPostTag != null) {
                params.put("tag", mPostTag.getName());
            }
            KApi.callApi("postTagPostList", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object response, AVException e) {
                    isLoading = false;
                    listView.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                    ((AnimationDrawable) ivLoading.getDrawable()).stop();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 100);

                    if (e == null) {
                        if (reload) {
                            adapter.clear();
                        }
                        HashMap<String, Object> result = (HashMap<String, Object>) response;
                        int hasNextPage = (int) result.get("hasNextPage");
                        isEnd = hasNextPage == 0;
                        ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) result.get("data");
                        if (datas != null) {
                            for (HashMap<String, Object> r : datas) {
                                Gson gson = new Gson();
                                KPost post = gson.fromJson(gson.toJson(r), KPost.class);
                                AVUtils.copyPropertiesFromMapToAVObject(r, post);
                                adapter.add(post);
                            }
                        }
                    }
                }
            });
        }
    }

    @OnClick(R.id.posting)
    public void onCreatePostClick() {
        if (mType == TYPE_POST) {
            // Tag mode passes the tag name to the create screen; friend mode passes none.
            CreatePostActivity.startForSame(this, mPostTag.getName());
        } else {
            CreatePostActivity.startForSame(this);
        }
    }

    /**
     * Exposes the current mode, TYPE_POST or TYPE_FRIEND, or 0 when launched without "type".
     */
    public int getType() {
        return mType;
    }
}
