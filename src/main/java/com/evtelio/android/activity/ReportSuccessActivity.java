/*
 * Confirmation screen shown after a report succeeds; the left bar action is disabled and the right
 * action closes it.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtelio.android.R;

public class ReportSuccessActivity extends BaseActivity {

    public static void start(Context context){
        Intent intent = new Intent(context, ReportSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_success);

        getKindBar().setLeftActionIcon(0);
        getKindBar().setLeftActionEnable(false);
        getKindBar().setRightTitle("完成");
        // The report form already finished itself, so closing here goes back to the screen before
        // it.
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportSuccessActivity.this.finish();
            }
        });
    }
}
