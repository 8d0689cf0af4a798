/*
 * Shows a paged, pull-to-refresh list of saw records fetched through the "postMessageList" call.
 * onCreate sets up the list and issues the first load. Pulling down reloads from scratch, and
 * pulling up asks for the rows after the adapter's last item. The isLoading flag keeps one request
 * in flight at a time, and isEnd, set from the server's hasNextPage, stops further pull-up loads.
 * A loading animation replaces the list only while the adapter is empty.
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
import com.evtelio.android.adapter.PostMessageSawsAdapter;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KSaw;
import com.evtelio.android.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PostMessagesSawsActivity extends BaseActivity {

    @Bind (R.id.imageView_loading) ImageView ivLoading;
    @Bind (R.id.listView) PullRefreshListView listView;
    @Bind (R.id.textView_empty) TextView tvEmpty;
    @Bind (R.id.frame_empty) View empty;

    private PostMessageSawsAdapter adapter;

    /**
     * Set before each request and cleared in the callback whether or not the call failed; both
     * refresh handlers and loadMessage check it so requests never overlap.
     */
    private boolean isLoading = false;
    /**
     * True once a successful response reports hasNextPage as 0. Only pull-up loading checks it,
     * and every successful load recomputes it.
     */
    private boolean isEnd = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, PostMessagesSawsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_messages_likes);
        ButterKnife.bind(this);
        tvEmpty.setText("没有人看过我");
        // The inner ListView shows this frame whenever the adapter has no rows.
        listView.getRefreshableView().setEmptyView(findViewById(R.id.frame_empty));
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);
        // BOTH enables the pull-down and pull-up gestures, which are handled by
        // mOnRefreshListener2.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PostMessageSawsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setOnRefreshListener(mOnRefreshListener2);
        loadMessage(true);
    }

    /**
     * With refresh true, a successful response replaces the adapter contents; with false it
     * appends the next page. A call made while a request is running does nothing.
     */
    private void loadMessage(final boolean refresh) {
        if (!isLoading) {
            isLoading = true;
            // The spinner is shown only for an empty list, so refreshing a populated list keeps
            // its rows visible.
            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivLoading.getDrawable()).start();
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", 3);
            // Paging is keyed by the last row's object id. For example, with 20 rows loaded and
            // refresh false, the request also carries action 2 and the id of row 19. A refresh, or
            // an empty adapter, sends only type.
            if (adapter.getCount() > 0 && !refresh) {
                params.put("action", 2);
                params.put("postMessageId", adapter.getItem(adapter.getCount() - 1).getObjectId());
            }
            KApi.callApi("postMessageList", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object response, AVException e) {
                    // The UI state is restored before the error check, so a failed call still
                    // hides the spinner and ends the pull gesture.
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
                            // The list is cleared only after a successful response, so a failed
                            // refresh leaves the old rows in place.
                            adapter.clear();
                        }
                        // Any successful load resets the stored count to zero.
                        UserKeeper.keepSameMsgSawsCount(0);
                        HashMap<String, Object> result = (HashMap<String, Object>) response;
                        int hasNextPage = (Integer) result.get("hasNextPage");
                        isEnd = hasNextPage == 0;
                        ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) result.get("data");
                        ArrayList<KSaw> saws = new ArrayList<KSaw>();
                        if (datas != null) {
                            for (HashMap<String, Object> data : datas) {
                                Gson gson = new Gson();
                                // Each map is serialized to JSON and parsed into a KSaw, and its
                                // properties are then also copied onto the same object.
                                KSaw saw = gson.fromJson(gson.toJson(data), KSaw.class);
                                AVUtils.copyPropertiesFromMapToAVObject(data, saw);
                                saws.add(saw);
                            }
                        }
                        adapter.addAll(saws);
                    }
                }
            });
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pull-to-refresh list counts one header row before the data rows, so the first
            // data row arrives as position 1 and maps to adapter index 0.
            KSaw saw = adapter.getItem(position - 1);
            PostDetailActivity.start(PostMessagesSawsActivity.this, saw.getPostModify(), 2);
        }
    };

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // If a load is already running, the indicator is still completed after 100 ms so the
            // pulled header does not stay open.
            if (!isLoading) {
                loadMessage(true);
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
            // Pull-up is refused while a load is running or after the last page; the indicator is
            // completed either way so the gesture ends.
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
