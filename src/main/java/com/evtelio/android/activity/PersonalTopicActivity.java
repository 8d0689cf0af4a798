/*
 * Lists chat topics for a given user. start passes the KUser as a parcelable extra, and
 * onSaveInstanceState writes it under the same key so a recreated activity reads it from the saved
 * bundle. For the signed-in user, load fetches "topicMyList" in one unpaged request and only
 * pull-down is enabled. For anyone else, loadOther fetches "topicUserJoinList" in pages keyed by
 * the last topic's objectId, with pull-down reloading and pull-up appending. Tapping a topic opens
 * a single room, a placeholder, the dialogue screen or the detail screen, depending on topic type,
 * chat status and the signed-in user's membership.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.ChatroomAdapter;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.imageView_loading)
    ImageView ivLoading;
    @Bind(R.id.textView_empty)
    TextView tvEmpty;
    @Bind(R.id.list)
    PullRefreshListView list;
    @Bind(R.id.frame_empty)
    View empty;

    private KUser user;
    private ChatroomAdapter adapter;

    private boolean isLoading = false;

    public static void start(Context context, KUser user) {
        Intent intent = new Intent(context, PersonalTopicActivity.class);
        intent.putExtra(KUser.class.getSimpleName(), user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The bundle is non-null only when the activity is recreated; the user then comes from
        // saved state, otherwise from the start intent.
        Bundle extra = bundle == null ? getIntent().getExtras() : bundle;
        user = extra.getParcelable(KUser.class.getSimpleName());

        setContentView(R.layout.activity_personal_topic);
        ButterKnife.bind(this);

        tvEmpty.setText("没有聊天主题");

        adapter = new ChatroomAdapter(this);
        list = (PullRefreshListView) findViewById(R.id.list);
        // The empty frame shows whenever the adapter holds no topics.
        list.setEmptyView(empty);
        list.setOnItemClickListener(this);
        list.setOnRefreshListener(mOnRefreshListener2);
        list.setAdapter(adapter);

        // Comparing the signed-in user's id with the shown user's id picks the title, the pull
        // mode and the loader; the refresh listener repeats this check on every pull.
        if (Application.getInstance().getCurrentUser().getObjectId().equals(user.getObjectId())) {
            setTitle("我的聊天主题");
            list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            load();
        } else {
            setTitle("聊天主题");
            list.setMode(PullToRefreshBase.Mode.BOTH);
            loadOther(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KUser.class.getSimpleName(), user);
        super.onSaveInstanceState(outState);
    }

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (Application.getInstance().getCurrentUser().getObjectId().equals(user.getObjectId())) {
                load();
            } else {
                loadOther(true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Only other users' lists page; for the owner the mode already excludes pull-up.
            if (!Application.getInstance().getCurrentUser().getObjectId().equals(user.getObjectId())) {
                loadOther(false);
            }
        }
    };


    private void load() {
        // An empty objectId skips the request and leaves the list as it is.
        if (!TextUtils.isEmpty(user.getObjectId())) {
            KApi.callApi("topicMyList", null, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    // The indicator ends at once, whether the call succeeded or failed.
                    list.onRefreshComplete();
                    if (e == null) {
                        // This response is a bare list of topic maps, whereas topicUserJoinList
                        // wraps its list under "data"; the local name shadows the list field
                        // inside this callback.
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) o;
                        // Each success replaces the whole list.
                        adapter.clear();
                        for (int i = 0; i < list.size(); i++) {
                            KTopic topic = new KTopic();
                            topic.setDataFromMap(list.get(i));
                            adapter.add(topic);
                        }
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void loadOther(final boolean reload) {
        isLoading = true;

        // The loading animation replaces the list only while nothing is shown, so paging or
        // reloading a non-empty list keeps it visible.
        if (adapter.getCount() == 0) {
            list.setVisibility(View.GONE);
            ivLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivLoading.getDrawable()).start();
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", user.getObjectId());
        // The cursor is the last loaded topic's objectId; with 15 topics loaded, pull-up sends the
        // 15th one's id as "lastObjectId".
        if (!reload && adapter.getCount() > 0) {
            params.put("lastObjectId", adapter.getItem(adapter.getCount() - 1).getObjectId());
        }

        KApi.callApi("topicUserJoinList", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                isLoading = false;

                // The list is shown again and the animation stopped on both success and failure.
                list.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
                ((AnimationDrawable) ivLoading.getDrawable()).stop();
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                }, 50);
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                }, 100);

                if (e == null) {
                    // On failure the existing topics are kept.
                    if (reload) {
                        adapter.clear();
                    }

                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) o).get("data");

                    for (int i = 0; i < list.size(); i++) {
                        KTopic topic = new KTopic();
                        topic.setDataFromMap(list.get(i));
                        adapter.add(topic);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the list's header views to turn the tapped position into an adapter index;
        // negative results are header taps and are ignored.
        int i = position - list.getRefreshableView().getHeaderViewsCount();

        if (i >= 0) {
            KTopic topic = adapter.getItem(i);
            // Type 1 always opens the single-room screen, whatever the chat status.
            if (topic.getTopicType() == 1) {
                TopicSingleRoomActivity.start(this, topic);
            } else {
                if (topic.getChatStatus() == 0) {
                    // For status 0, the conversation's unread count is cleared before the
                    // placeholder screen opens.
                    topic.getConversation().clearUnread();
                    PlaceHolderActivity.start(this, topic);
                } else {
                    // For any other status, the member ids under "m" decide the screen: a member
                    // opens the dialogue, a non-member opens the topic detail.
                    List<String> members = topic.getList("m");
                    if (members.contains(Application.getInstance().getCurrentUser().getObjectId())) {
                        DialogueActivity.start(this, topic);
                    } else {
                        TopicDetailActivity.start(this, topic);
                    }
                }
            }
        }
    }
}
