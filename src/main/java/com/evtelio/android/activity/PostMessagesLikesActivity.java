/*
 * Lists the likes on the user's posts in a pull-to-refresh list and opens the liked post when a
 * row is tapped. onCreate binds the views, sets the empty text, wires the listeners and starts the
 * first load. loadMessage requests "postMessageList" with type 2, from the start or after the last
 * item, and records in isEnd whether more pages exist. The pull handlers read isLoading and isEnd
 * and skip a request while one is running. Pull-up also skips once the server has reported no next
 * page.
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
import com.evtelio.android.adapter.PostMessageLikesAdapter;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KLike;
import com.evtelio.android.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PostMessagesLikesActivity extends BaseActivity{
    public static void start(Context context){
        Intent intent = new Intent(context, PostMessagesLikesActivity.class);
        context.startActivity(intent);
    }

    @Bind(R.id.imageView_loading)
    ImageView ivLoading;
    @Bind(R.id.listView)
    PullRefreshListView listView;
    @Bind(R.id.textView_empty)
    TextView tvEmpty;
    @Bind(R.id.frame_empty)
    View empty;
    private PostMessageLikesAdapter adapter;
    private boolean isLoading = false;
    /**
     * Set from hasNextPage after each successful load. A true value stops pull-up requests until a
     * later load reports more pages.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_messages_likes);
        ButterKnife.bind(this);

        tvEmpty.setText("没有人喜欢我");

        listView.setEmptyView(empty);
        // The same empty frame is set on both the pull-to-refresh wrapper and its inner list.
        listView.getRefreshableView().setEmptyView(findViewById(R.id.frame_empty));
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setOnRefreshListener(mOnRefreshListener2);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PostMessageLikesAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);

        loadMessage(true);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter index is the position minus one; for example, position 1 opens the first
            // like.
            KLike like = (KLike) adapter.getItem(position - 1);
            PostDetailActivity.start(PostMessagesLikesActivity.this, like.getPostModify(), 0);
        }
    };

    private void loadMessage(final boolean refresh) {
        if (!isLoading) {
            isLoading = true;

            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoading.getDrawable()).start();
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 2);
            // A load-more with items present sends action 2 and the last item's id, so the next
            // page continues after it.
            if (adapter.getCount() > 0 && !refresh) {
                params.put("action", 2);
                params.put("postMessageId", adapter.getItem(adapter.getCount() - 1).getObjectId());
            }
            KApi.callApi("postMessageList", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    // Reset on failure as well as success, so a failed request never blocks later
                    // pulls.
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
                        // Clearing only after a successful response keeps the old rows visible
                        // when a refresh fails.
                        if (refresh) {
                            adapter.clear();
                        }
                        // Zeroes the stored like count, which the messages screen reads for its
                        // like badge when it resumes.
                        UserKeeper.keepSameMsgLikesCount(0);
                        HashMap<String, Object> result = (HashMap<String, Object>) o;
                        int hasNextPage = (Integer) result.get("hasNextPage");
                        // A hasNextPage of 0 marks the last page, and any other value allows
                        // another pull-up.
                        isEnd = (hasNextPage == 0);
                        ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) result.get("data");
                        ArrayList<KLike> likes = new ArrayList<>();
                        if (datas != null) {
                            for (HashMap<String, Object> data : datas) {
                                Gson gson = new Gson();
                                // Each map is round-tripped through JSON into a KLike, and then
                                // AVUtils copies the map's properties onto it.
                                KLike like = gson.fromJson(gson.toJson(data), KLike.class);
                                AVUtils.copyPropertiesFromMapToAVObject(data, like);
                                likes.add(like);
                            }
                        }
                        adapter.addAll(likes);
                    }
                }
            });
        }
    }

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (!isLoading) {
                loadMessage(true);
            } else {
                // While a load is running, the gesture is ended after 100 ms instead of starting a
                // second request.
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
            // Pull-up also stops at the end of the data. For example, after a response with
            // hasNextPage 0, pulling up only ends the gesture.
            if (!isLoading && !isEnd) {
                loadMessage(false);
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
}
