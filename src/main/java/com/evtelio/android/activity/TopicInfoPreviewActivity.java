/*
 * Displays a topic's picture and description, with the topic's tag highlighted in front of the
 * description, and closes when the container view is tapped. The topic comes from the start extra
 * or, after recreation, from the saved bundle under the same key.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.widget.SquareImageView;

public class TopicInfoPreviewActivity extends AppCompatActivity {

    public static final void start(Context context, KTopic topic) {
        Intent intent = new Intent(context, TopicInfoPreviewActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        context.startActivity(intent);
    }

    private KTopic mTopic;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bunde = bundle == null ? getIntent().getExtras() : bundle;
        mTopic = bunde.getParcelable(KTopic.class.getSimpleName());
        setContentView(R.layout.activity_topic_info_preview);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The tag gets a "#" prefix and is colored over its full length, with no separator before
        // the description. For example, tag "trip" and description "fun day" give "#tripfun day"
        // with "#trip" highlighted. Without a tag, only the description is shown.
        if (!TextUtils.isEmpty(mTopic.getTopicTag())) {
            SpannableString ss = new SpannableString("#" + mTopic.getTopicTag());
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0,
                    ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        ssb.append(mTopic.getDescription());

        ((TextView) findViewById(R.id.textView_description)).setText(ssb);

        // The picture loads into a SquareImageView using KImageLoader's SHARP size setting.
        KImageLoader.load(mTopic.getPicture(), (SquareImageView) findViewById(R.id.imageView_picture),
                KImageLoader.ImageSize.SHARP);

        // Tapping anywhere on the container dismisses the preview.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KTopic.class.getSimpleName(), mTopic);
        super.onSaveInstanceState(outState);
    }
}
