/*
 * Shows a single topic in a KINDCard. The topic is passed by start as a parcelable extra and kept
 * in the saved-state bundle under the KTopic simple class name.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.widget.KINDCard;

public class TopicDetailActivity extends BaseActivity {

    public static void start(Context context, KTopic topic) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        context.startActivity(intent);
    }

    private KTopic mTopic;

    /**
     * Package-private so the Butter Knife binder can assign it; it is set only once
     * ButterKnife.bind runs after setContentView in onCreate.
     */
    @Bind(R.id.kindCard)
    KINDCard card;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved bundle is read instead of the intent, using the same key.
        Bundle bundle = null == savedInstanceState ? getIntent().getExtras() : savedInstanceState;
        mTopic = (KTopic) bundle.getParcelable(KTopic.class.getSimpleName());
        setContentView(R.layout.activity_topic_detail);
        ButterKnife.bind(this);

        card.displayCard(mTopic, mTopic.getChannel());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KTopic.class.getSimpleName(), mTopic);
    }
}
