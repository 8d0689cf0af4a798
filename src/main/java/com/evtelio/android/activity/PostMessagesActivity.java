/*
 * Shows the user's comment messages in a pull-to-refresh list, with a like header and a saw header
 * above the comments; each header opens its own screen. onCreate binds the views, adds both
 * headers, wires the click and refresh listeners and starts the first load. loadMessage requests
 * "postMessageList" with type 1, either from the start or after the last loaded item, and fills
 * the adapter. The isLoading flag is shared by loadMessage and both pull handlers, so at most one
 * list request is in flight. The clear action calls "postMessageClear" and resets the stored like,
 * saw and comment counts along with the list.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.PostMsgCommentsAdapter;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KComment;
import com.evtelio.android.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PostMessagesActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, PostMessagesActivity.class);
        context.startActivity(intent);
    }

    @Bind(R.id.imageView_loading)
    ImageView ivLoading;
    @Bind(R.id.listView)
    PullRefreshListView listView;
    @Bind(R.id.frame_empty)
    View empty;
    private PostMsgCommentsAdapter adapter;
    /**
     * Set when a list request starts and reset in its callback. While it is true, new loads are
     * skipped and pull gestures only end the refresh.
     */
    private boolean isLoading = false;
    private FooterLike footerLike;
    private FooterSaw footerSaw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_messages);
        ButterKnife.bind(this);
        initKindbar();

        // Headers are inflated without a parent, and their count views are bound by the inner
        // classes' constructors before the headers are added to the list.
        footerLike = new FooterLike(View.inflate(this, R.layout.item_post_message_like_header, null));
        footerSaw = new FooterSaw(View.inflate(this, R.layout.item_post_message_saw_header, null));

        listView.setEmptyView(empty);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        // The order of these two addHeaderView calls fixes the positions the click listener relies
        // on, so swapping them would swap the screens that open.
        listView.getRefreshableView().addHeaderView(footerLike.layout);
        listView.getRefreshableView().addHeaderView(footerSaw.layout);
        listView.getRefreshableView().setOnItemClickListener(mOnItemClickListener);
        listView.setOnRefreshListener(mOnRefreshListener2);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // batch.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PostMsgCommentsAdapter(this);
        listView.setAdapter(adapter);

        // The first load is a refresh, so the request carries no continuation id.
        loadMessage(true);
    }

    private void initKindbar() {
        getKindBar().setRightTitle("清除");
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessages();
            }
        });
    }

    /**
     * Only when the server call succeeds are the stored counts zeroed, the header badges updated
     * and the list emptied. On error nothing changes on screen.
     */
    private void clearMessages() {
        KApi.callApi("postMessageClear", null, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    UserKeeper.keepSameMsgLikesCount(0);
                    UserKeeper.keepSameMsgSawsCount(0);

                    UserKeeper.keepSameMsgCommentsCountOpen(0);

                    footerLike.tvCount.setText("" + UserKeeper.readSameMsgLikesCount());
                    // The count was just set to 0, so the badge becomes INVISIBLE and still keeps
                    // its space in the header.
                    footerLike.tvCount.setVisibility(UserKeeper.readSameMsgLikesCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    footerSaw.tvCount.setVisibility(UserKeeper.readSameMsgSawsCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                    adapter.clear();
                }
            }
        });
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // positions 1 and 2 are the like and saw headers, comments follow them
            if (position == 1) {
                PostMessagesLikesActivity.start(PostMessagesActivity.this);
            } else if (position == 2) {
                PostMessagesSawsActivity.start(PostMessagesActivity.this);
            } else {
                // Subtracts the header positions to get the adapter index; for example, position 3
                // maps to item 0.
                KComment comment = (KComment) adapter.getItem(position - 3);
                PostDetailActivity.start(PostMessagesActivity.this, comment.getPostModify());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored counts every time the screen returns. For example, the likes screen
        // zeroes the stored like count after it loads, which hides this badge.
        footerLike.tvCount.setText("" + UserKeeper.readSameMsgLikesCount());
        footerLike.tvCount.setVisibility(UserKeeper.readSameMsgLikesCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        footerSaw.tvCount.setVisibility(UserKeeper.readSameMsgSawsCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadMessage(final boolean refresh) {
        if (!isLoading) {
            isLoading = true;

            // The loading animation replaces the list only when the adapter is empty.
            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoading.getDrawable()).start();
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 1);
            // A load-more with items present sends action 2 and the last item's id, so the server
            // continues after it. A refresh or an empty adapter sends neither and gets the first
            // batch.
            if (adapter.getCount() > 0 && !refresh) {
                params.put("action", 2);
                params.put("postMessageId", adapter.getItem(adapter.getCount() - 1).getObjectId());
            }
            KApi.callApi("postMessageList", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    // Runs on both success and failure, so the flag and the loading animation are
                    // reset even when the request fails.
                    isLoading = false;
                    listView.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                    ((AnimationDrawable) ivLoading.getDrawable()).stop();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 50);
                    if (e == null) {
                        if (refresh) {
                            // Clearing only after a successful response keeps the old items
                            // visible when a refresh fails.
                            adapter.clear();
                        }
                        // Each successful list load resets the stored count of open comment
                        // messages to 0.
                        UserKeeper.keepSameMsgCommentsCountOpen(0);
                        ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) ((HashMap) o).get("data");
                        ArrayList<KComment> comments = new ArrayList<>();
                        // A missing data field yields an empty batch, which leaves the adapter
                        // unchanged apart from the refresh clear.
                        if (datas != null) {
                            for (HashMap<String, Object> data : datas) {
                                Gson gson = new Gson();
                                // Each map is turned back into JSON and parsed as a KComment. Then
                                // AVUtils copies the same map's properties onto that object.
                                KComment comment = gson.fromJson(gson.toJson(data), KComment.class);
                                AVUtils.copyPropertiesFromMapToAVObject(data, comment);
                                comments.add(comment);
                            }
                        }
                        adapter.addAll(comments);
                    }
                }
            });
        }
    }

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull during a running load only ends the gesture, and the running request's
            // callback updates the list.
            if (!isLoading) {
                loadMessage(true);
            } else {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!isLoading) {
                // There is no end-of-data check here, so every pull-up with items present sends
                // another request after the last item.
                loadMessage(false);
            } else {
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * Keeps the inflated like header and its count TextView. Binding happens in the constructor,
     * so tvCount is usable as soon as the object exists.
     */
    public class FooterLike {
        View layout;
        @Bind(R.id.textView_count)
        TextView tvCount;

        public FooterLike(View layout) {
            this.layout = layout;
            ButterKnife.bind(this, this.layout);
        }
    }

    /**
     * Binds the count view as an ImageView, so only its visibility is changed and never its text.
     */
    public class FooterSaw {
        View layout;
        @Bind(R.id.textView_count)
        ImageView tvCount;

        public FooterSaw(View layout) {
            this.layout = layout;
            ButterKnife.bind(this, this.layout);
        }
    }
}
