/*
 * Shows a list of post tags in one of three modes chosen by the int "type" extra. Hidden and
 * visible tags come from PostTagController all at once, while collection mode pages a user's
 * subscribed tags from a cloud function. The mode and optional user are read from saved state or
 * launch extras in onCreate and written back in onSaveInstanceState. A broadcast receiver, live
 * from onCreate to onDestroy, adds, removes or refreshes rows as tags change elsewhere, and
 * tapping a row opens PostActivity for that tag.
 */
package com.evtelio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.PostTagAdapter;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KPostTag;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.AutoLoadListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PostTagCollectionActivity extends BaseActivity {

    /**
     * Mode values for the "type" extra; onCreate treats any value other than the first two as the
     * paged subscription mode.
     */
    public static final int TYPE_INVISIBLE = 0x0;
    public static final int TYPE_VISIABLE = 0x01;
    public static final int TYPE_COLLECTION = 0x02;
    @Bind (R.id.listView) AutoLoadListView listView;
    private PostTagAdapter adapter;

    private int mType;
    private KUser mUser;
    /**
     * True while a page request is in flight, so endless-scroll callbacks cannot start an
     * overlapping request.
     */
    private boolean isLoading = false;

    public static void start(Context context) {
        start(context, TYPE_INVISIBLE);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PostTagCollectionActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Only this overload passes a user, and collection mode loads nothing without one.
     */
    public static void start(Context context, int type, KUser user) {
        Intent intent = new Intent(context, PostTagCollectionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra(KUser.class.getSimpleName(), user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first launch there is no saved state, so the launch extras are read with the same
        // keys that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // A missing "type" falls back to collection mode, unlike start(Context), which asks for
        // hidden mode.
        mType = savedInstanceState.getInt("type", TYPE_COLLECTION);
        if (savedInstanceState.containsKey(KUser.class.getSimpleName())) {
            mUser = savedInstanceState.getParcelable(KUser.class.getSimpleName());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action.POST_TAG_ADD");
        filter.addAction("Action.POST_TAG_DELETE");
        filter.addAction("Action.POST_TAG_REFRESH");
        // Only broadcasts from senders holding this permission are delivered; the receiver touches
        // the adapter, which is created a few lines later in this same method.
        registerReceiver(mBroadcastReceiver, filter, Application.BROADCAST_PERMISSION, null);
        setContentView(R.layout.activity_post_tag_collection);
        ButterKnife.bind(this);
        adapter = new PostTagAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setEndlessListener(endlessListener);
        // The first two modes fill the list synchronously, while collection mode fetches its first
        // page asynchronously.
        if (mType == TYPE_INVISIBLE) {
            adapter.addAll(PostTagController.getPostTagsInvisible());
        } else if (mType == TYPE_VISIABLE) {
            adapter.addAll(PostTagController.getPostTagsVisible());
        } else {
            loadSubcribleTagsList(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", mType);
        if (mUser != null) {
            outState.putParcelable(KUser.class.getSimpleName(), mUser);
        }
    }

    /**
     * The request sends the objectId of the last row as a cursor. With 20 rows loaded, the 20th
     * row's id is sent, and the page that comes back is appended. The first call from onCreate has
     * an empty adapter, so it sends no cursor.
     */
    private void loadSubcribleTagsList(final boolean reload) {
        if (mUser != null) {
            isLoading = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId", mUser.getObjectId());
            if (adapter.getCount() > 0) {
                params.put("lastObjectId", adapter.getItem(adapter.getCount() - 1).getObjectId());
            }
            KApi.callApi("postUserSubscribeTagList", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object response, AVException e) {
                    // Cleared on success and on error alike, so further scrolling can retry after
                    // a failure.
                    isLoading = false;
                    if (e == null) {
                        if (reload) {
                            // The list is emptied only once a reload has succeeded, so a failed
                            // reload keeps the old rows.
                            adapter.clear();
                        }
                        // The response is read as a map whose "data" entry is a list of maps, each
                        // copied into a KPostTag.
                        ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) response).get("data");
                        ArrayList<PostTag> postTags = new ArrayList<PostTag>();
                        for (HashMap<String, Object> tag : data) {
                            KPostTag kTag = new KPostTag();
                            AVUtils.copyPropertiesFromMapToAVObject(tag, kTag);
                            // Tags whose name equals this fixed string are left out of the list.
                            if (!kTag.getName().equals("好友动态")) {
                                postTags.add(new PostTag(kTag));
                            }
                        }
                        adapter.addAll(postTags);
                    }
                }
            });
        }
    }

    private EndlessListener endlessListener = new EndlessListener() {
        @Override
        public void onLoadMore() {
            // Skips the request if a page is already loading.
            if (!isLoading) {
                loadSubcribleTagsList(false);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes the adapter directly.
            PostTag postTag = adapter.getItem(position);
            PostActivity.startForPostTag(PostTagCollectionActivity.this, postTag);
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action carries the affected PostTag serialized under its class's simple name.
            // Add appends it, while delete and refresh pass it to the adapter's own remove and
            // refresh methods.
            if (intent.getAction().equals("Action.POST_TAG_ADD")) {
                PostTag postTag = (PostTag) intent.getSerializableExtra(PostTag.class.getSimpleName());
                adapter.add(postTag);
            } else if (intent.getAction().equals("Action.POST_TAG_DELETE")) {
                PostTag postTag = (PostTag) intent.getSerializableExtra(PostTag.class.getSimpleName());
                adapter.removePostTag(postTag);
            } else if (intent.getAction().equals("Action.POST_TAG_REFRESH")) {
                PostTag postTag = (PostTag) intent.getSerializableExtra(PostTag.class.getSimpleName());
                adapter.refreshPostTag(postTag);
            }
        }
    };
}
