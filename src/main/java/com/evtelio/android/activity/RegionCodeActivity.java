/*
 * Shows the region codes from RegionCodeAdapter and returns the tapped one to the caller. start
 * launches it for a result under REQUEST_CODE. A tap puts that position's "region_code" and
 * "region_name" into the result with RESULT_OK and finishes; leaving without a tap gives the
 * caller the standard cancelled result.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.adapter.RegionCodeAdapter;

public class RegionCodeActivity extends BaseActivity {

    public static final int REQUEST_CODE = 10009;

    private ListView listView;
    private RegionCodeAdapter adapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RegionCodeActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("国际区号");
        setContentView(R.layout.activity_region_code);
        // initView assigns listView, so it must run before the adapter and listener are set on it.
        initView();
        adapter = new RegionCodeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        listView.setDividerHeight(0);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The position goes straight to the adapter because this plain ListView adds no header
            // rows.
            intent.putExtra("region_code", adapter.getRegionCode(position));
            intent.putExtra("region_name", adapter.getRegionName(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
