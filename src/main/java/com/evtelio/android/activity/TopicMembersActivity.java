/*
 * Lists the members of a topic, taken from KTopic.getHoldMembersSorted and shown with
 * FriendsAdapter; tapping a member opens that user's PersonalActivity. The topic arrives as a
 * parcelable extra and is written back to the saved-state bundle, so recreation finds it under the
 * same key.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.adapter.FriendsAdapter;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;

public class TopicMembersActivity extends BaseActivity {

    public static final void start(Context context, KTopic topic) {
        Intent intent = new Intent(context, TopicMembersActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        context.startActivity(intent);
    }

    private ListView     listView;
    private FriendsAdapter adapter;
    private KTopic          mTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both sources use the KTopic simple class name as the key, matching start and
        // onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mTopic = bundle.getParcelable(KTopic.class.getSimpleName());
        setContentView(R.layout.activity_topic_members);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new FriendsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setDividerHeight(0);

        // The list is filled once here from the topic passed in and is not reloaded while the
        // screen is open.
        adapter.addAll(mTopic.getHoldMembersSorted());
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions map directly to adapter items, since no header views are added to this
            // list.
            KUser user = (KUser) adapter.getItem(position);
            PersonalActivity.start(TopicMembersActivity.this, user);
        }

    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KTopic.class.getSimpleName(), mTopic);
        super.onSaveInstanceState(outState);
    }
}
