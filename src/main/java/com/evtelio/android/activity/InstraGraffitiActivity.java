package com.evtelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.evtelio.android.AppConfig;
import com.evtelio.android.adapter.GraffitiAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * 选择以前做过的涂鸦作为底图, 结果放在 Extra.URL
 */
public class InstraGraffitiActivity extends BaseActivity {

    public static final int REQUEST_CODE = 10007;

    private GraffitiAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, InstraGraffitiActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的涂鸦");

        FrameLayout layout = new FrameLayout(this);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        TextView empty = new TextView(this);
        empty.setText("还没有涂鸦");
        empty.setGravity(Gravity.CENTER);
        layout.addView(gridView);
        layout.addView(empty);
        gridView.setEmptyView(empty);
        setContentView(layout);

        adapter = new GraffitiAdapter(this);
        adapter.addAll(listGraffiti());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("Extra.URL", adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    // 涂鸦页保存的 graffiti_*.png, 新的在前
    private String[] listGraffiti() {
        String[] names = new File(AppConfig.getTempDir()).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("graffiti_") && name.endsWith(".png");
            }
        });
        if (names == null) return new String[0];
        Arrays.sort(names, Collections.<String>reverseOrder());
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = AppConfig.getTempDir() + "/" + names[i];
        }
        return paths;
    }
}
