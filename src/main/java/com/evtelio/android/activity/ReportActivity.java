/*
 * Lets a user report a topic or post: they pick one of four reasons, may add text, and submit to
 * the cloud function "accuseCreate". The reported item arrives as a Parcelable extra keyed by its
 * class's simple name and is saved under the same key so a recreated screen keeps it. Tapping a
 * reason marks it and records that view's tag as the reason code; the right bar action submits
 * only once a reason is set. Success opens ReportSuccessActivity and finishes this screen.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.widget.KToast;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportActivity extends BaseActivity {

    private KTopic mTopic;
    private KPost mPost;
    private EditText edtReason;
    private TextView reasonAd;
    private TextView reasonAduse;
    private TextView reasonPorn;
    private TextView reasonOther;
    private ProgressDialog pd;
    /**
     * Filled by initView and used both to attach listeners and to clear every mark before marking
     * the tapped reason.
     */
    private ArrayList<TextView> reasons = new ArrayList<>();
    /**
     * -1 means no reason chosen; the submit action requires at least 1.
     */
    private int reason = -1;


    public final static void startForTopic(Context context, KTopic topic){
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);

        context.startActivity(intent);
    }

    public final static void startForPost(Context context, KPost post){
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(KPost.class.getSimpleName(), post);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred over the launch extras so a recreated screen keeps its item.
        Bundle b = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();
        // Either or both of the keys may be present, so each is checked separately.
        if(b.containsKey(KTopic.class.getSimpleName())){
            mTopic = b.getParcelable(KTopic.class.getSimpleName());
        }
        if(b.containsKey(KPost.class.getSimpleName())){
            mPost = b.getParcelable(KPost.class.getSimpleName());
        }

        setContentView(R.layout.activity_report);

        initKindBar();
        initView();

        pd = new ProgressDialog(this);

        // Must run after initView, since the list is empty until initView fills it.
        for(TextView r : reasons){
            r.setOnClickListener(mReportReasonClickListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(mTopic != null) outState.putParcelable(KTopic.class.getSimpleName(), mTopic);
        if(mPost  != null) outState.putParcelable(KPost.class.getSimpleName(), mPost);
        super.onSaveInstanceState(outState);
    }

    private void initKindBar(){
        getKindBar().setLeftTitle("取消");
        getKindBar().setRightTitle("提交");
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tag value from 1 to 4 passes; the initial -1 blocks submit and shows a
                // prompt instead.
                if(reason >= 1)
                    submit();
                else
                    KToast.showToastText(ReportActivity.this, "请选择举报的原因", 999);
            }
        });
    }

    private void initView(){
        edtReason = (EditText) findViewById(R.id.editText_reason);
        reasonAd = (TextView) findViewById(R.id.reason_ad);
        reasonAduse = (TextView) findViewById(R.id.reason_abuse);
        reasonPorn = (TextView) findViewById(R.id.reason_porn);
        reasonOther = (TextView) findViewById(R.id.reason_other);

        // Tags are the codes sent as "type": 1, 2, 3 and 4 for the porn, ad, abuse and other
        // reasons.
        reasonPorn.setTag(1);
        reasonAd.setTag(2);
        reasonAduse.setTag(3);
        reasonOther.setTag(4);
        reasons.add(reasonPorn);
        reasons.add(reasonAd);
        reasons.add(reasonAduse);
        reasons.add(reasonOther);
    }

    private View.OnClickListener mReportReasonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears every row's right drawable, then puts the check icon on the tapped row, so
            // only one reason shows as selected.
            for(TextView r : reasons){
                r.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_personal_list_selected, 0);
            // The tag is an Integer set in initView; the cast unboxes it.
            reason = (int) v.getTag();
        }
    };

    /**
     * modelType is 4 for a topic and 2 for a post; if both are present, the post's values
     * overwrite the topic's because they are put later. The text is trimmed and may be empty.
     */
    private void submit(){
        pd.show();
        HashMap<String, Object> params = new HashMap<>();
        if(mTopic != null) {
            params.put("objectId", mTopic.getObjectId());
            params.put("modelType", 4);
        }
        if(mPost != null) {
            params.put("objectId", mPost.getObjectId());
            params.put("modelType", 2);
        }
        params.put("type", reason);
        params.put("content", edtReason.getText().toString().trim());

        KApi.callApi("accuseCreate", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                // Dismissed before either outcome is handled; a failure shows the server's message
                // and keeps the form open for another try.
                pd.dismiss();
                if(e == null) {
                    ReportSuccessActivity.start(ReportActivity.this);
                    ReportActivity.this.finish();
                }else{
                    KToast.showToastText(ReportActivity.this, e.getMessage(), 999);
                }
            }
        });
    }
}
