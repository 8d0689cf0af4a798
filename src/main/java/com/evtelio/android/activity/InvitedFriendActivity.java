/*
 * Lists the friends the current user has invited, loading them page by page from the
 * userInviteList cloud function as the list scrolls. onCreate loads the first page, and after that
 * the list's EndlessListener asks for more. loadInvitedFriend uses two flags to allow one request
 * at a time and to stop once the server returns an empty page. Tapping a row opens that friend's
 * profile.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.InvitedAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.AutoLoadPinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

public class InvitedFriendActivity extends BaseActivity {

    private AutoLoadPinnedSectionListView listView;
    private InvitedAdapter adapter;
    /**
     * True while a request is in flight, so repeated load-more events do not start overlapping
     * requests that would fetch the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Set once an empty page arrives; after that no further requests are made for this activity
     * instance.
     */
    private boolean isOver = false;

    public static final void start(Context context) {
        Intent intent = new Intent(context, InvitedFriendActivity.class);
        context.startActivity(intent);
    }

    private EndlessListener endlessListener = new EndlessListener() {
        @Override
        public void onLoadMore() {
            loadInvitedFriend();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item is cast to KUser, so a clicked row must hold a KUser object.
            PersonalActivity.start(InvitedFriendActivity.this, (KUser) adapter.getItem(position));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我邀请的朋友");
        setContentView(R.layout.activity_invited_friend);
        listView = (AutoLoadPinnedSectionListView) findViewById(R.id.listView);
        adapter = new InvitedAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setEndlessListener(endlessListener);
        loadInvitedFriend();
    }

    private void loadInvitedFriend() {
        if (isLoading || isOver) {
            return;
        }
        isLoading = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The offset is the number of friends already in the adapter, e.g. with 15 loaded the next
        // request skips 15.
        params.put("skip", adapter.getActualCount());
        KApi.callApi("userInviteList", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Cleared before the error check, so a failed request leaves isOver false and the
                // next load-more retries from the same offset.
                isLoading = false;
                if (e == null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) o;

                    // An empty page means every invited friend has been loaded
                    if (result.size() == 0) {
                        isOver = true;
                    } else {
                        for (HashMap<String, Object> item : result) {
                            // Each map is copied into a new KUser so the adapter and
                            // PersonalActivity work with user objects rather than raw maps.
                            KUser friend = new KUser();
                            AVUtils.copyPropertiesFromMapToAVObject(item, friend);
                            adapter.add(friend);
                        }
                    }
                }
            }
        });
    }
}
