/*
 * Lists topics carrying one tag, loading them from the "topicTagTopics" cloud function in pages of
 * 20 that are appended as the list scrolls to its end. The isLoading and isOver flags keep at most
 * one request in flight and stop requests after a short page. Later pages send the firstRecordTime
 * taken while page one loaded. Tapping a topic broadcasts it with an ADD_TOPIC_TO_TOP action and
 * closes the screen.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.TagTopicAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.widget.AutoLoadListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TagTopicActivity extends BaseActivity {

    public final static int REQUEST_CODE = 10010;

    /**
     * The tag goes in the "tags" extra, which onCreate reads and onSaveInstanceState writes back.
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, TagTopicActivity.class);
        intent.putExtra("tags", tag);
        context.startActivity(intent);
    }

    private TagTopicAdapter   adapter;
    private AutoLoadListView          listView;
    /**
     * Next page to request; it starts at 1 and only grows after a successful load.
     */
    private int               page         = 1;
    /**
     * Set once a page comes back with fewer than 20 items; after that, loadTopics returns at once.
     */
    private boolean           isOver       = false;
    private boolean           isLoading    = false;
    private String            tag;
    /**
     * Sent with every request after page one.
     */
    private long              firstRecordTime = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying the saved bundle into the intent's extras lets the same getStringExtra call
        // recover the tag after the activity is recreated.
        if (savedInstanceState != null) {
            getIntent().putExtras(savedInstanceState);
        }

        tag = getIntent().getStringExtra("tags");
        setTitle("#" + tag);
        setContentView(R.layout.activity_tag_topic);

        adapter = new TagTopicAdapter(this);
        listView = (AutoLoadListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        // The animated loading image doubles as the empty view, so it is visible until the first
        // topics arrive.
        listView.setEmptyView(findViewById(R.id.loading));
        listView.setEndlessListener(endlessListener);
        loadTopics();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KTopic topic = (KTopic) adapter.getItem(position);
            Intent intent = new Intent("Action.ADD_TOPIC_TO_TOP");
            intent.putExtra(KTopic.class.getSimpleName(), topic);
            sendBroadcast(intent, Application.BROADCAST_PERMISSION);
            finish();
        }
    };

    private EndlessListener endlessListener = new EndlessListener() {

        @Override
        public void onLoadMore() {
            loadTopics();
        }
    };

    private void loadTopics() {

        // Drops calls while a request is pending or after the last page, so repeated scroll events
        // cannot send duplicate requests.
        if (isLoading || isOver) return ;

        isLoading = true;
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.loading))
                .getDrawable();
        animationDrawable.start();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("size", 20);
        params.put("page", page);
        params.put("tag", tag);
        if (page > 1) {
            params.put("firstRecordTime", firstRecordTime);
        }
        KApi.callApi("topicTagTopics", params, new FunctionCallback<Object>() {

            @Override
            public void done(Object object, AVException e) {
                // Cleared before the error check, so a failed request can be retried on the next
                // scroll; page stays unchanged on failure.
                isLoading = false;
                ((AnimationDrawable) ((ImageView) findViewById(R.id.loading)).getDrawable()).stop();
                if (e == null) {
                    // Page one replaces whatever the adapter holds.
                    if (page == 1) {
                        adapter.clear();
                    }
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) object;
                    // A short page marks the end: for example 12 items sets isOver, while exactly
                    // 20 allows one more request, which may come back empty.
                    if (list.size() < 20) {
                        isOver = true;
                    }
                    for (int i = 0; i < list.size(); ++i) {
                        KTopic topic = new KTopic();
                        topic.setDataFromMap(list.get(i));
                        // The assignment runs for every item on page one, so the value kept is the
                        // created time of that page's last topic.
                        if (page == 1) {
                            // 第一页更新最新topic时间
                            firstRecordTime = topic.getCreatedTime();
                        }
                        adapter.add(topic);
                    }
                    // Advances only on success, so the next onLoadMore asks for the following
                    // page.
                    page++;
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the tag under the same key the intent uses, matching the restore step in
        // onCreate.
        outState.putString("tags", tag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
