/*
 * Lets the user pick qualities from a tag view filled up to ten tags: the already selected ones
 * plus random picks from the qualities array resource. The selection passed in the "qualities"
 * extra is applied first. "change" reshuffles the unselected tags, and "custom" opens
 * ValueInputActivity for a typed quality that takes the place of an unselected tag. Done returns
 * the selection under "value" with RESULT_OK; cancel just finishes.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.SelectableTagsView;

import java.util.ArrayList;

public class QualitiesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both start overloads use this request code, whether launched from an Activity or a Fragment.
     */
    public static final int REQUEST_CODE = 10014;

    private SelectableTagsView qualities_view;

    private String[] default_qualities;

    public static void start(Activity activity, ArrayList<String> qualities) {
        Intent intent = new Intent(activity, QualitiesActivity.class);
        intent.putExtra("qualities", qualities);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Fragment fragment, ArrayList<String> qualities) {
        Intent intent = new Intent(fragment.getActivity(), QualitiesActivity.class);
        intent.putExtra("qualities", qualities);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        default_qualities = getResources().getStringArray(R.array.qualities);
        initKindBar();
        setContentView(R.layout.activity_qualities);
        qualities_view = (SelectableTagsView) findViewById(R.id.qualities);
        // The pixel dimension is divided by the screen density before it is passed; for example,
        // 42 px at density 1.5 gives 28.
        qualities_view.setTagTextSize(getResources().getDimension(R.dimen.text_28) / getResources().getDisplayMetrics().density);
        qualities_view.setChildMargins(getResources().getDimensionPixelSize(R.dimen.margin_20));
        qualities_view.setTagActiveBackground(R.drawable.bg_tag_qualities_active);
        qualities_view.setTagBackground(R.drawable.bg_tag_qualities);
        qualities_view.setTagActiveTextColor(android.graphics.Color.WHITE);

        ArrayList<String> qualities = getIntent().getStringArrayListExtra("qualities");
        // The incoming qualities are selected before random() runs, so random() keeps them among
        // the ten tags.
        for (int i = 0; i < qualities.size(); i ++) {
            qualities_view.setSelect(qualities.get(i));
        }

        findViewById(R.id.change).setOnClickListener(this);
        findViewById(R.id.custom).setOnClickListener(this);
        random();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change:
                random();
                break;
            case R.id.custom:
                // Custom entry is allowed only while the selection is below the tag view's limit;
                // otherwise a toast is shown instead.
                if (qualities_view.getSelected().size() < qualities_view.getMaxSelect()) {
                    ValueInputActivity.start(this, getKindBar().getTitle().getText().toString(), null, 0, 10);
                } else {
                    KToast.showToastText(this, "只能最多选择3个哦", 999);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-empty value changes the tags; a cancelled input leaves them as they were.
        if (resultCode == RESULT_OK) {
            String value = data.getStringExtra("value");
            if (!TextUtils.isEmpty(value)) {
                // Replace the last unselected tag with the custom value
                for (int i = qualities_view.getTags().size() - 1; i >= 0; i--) {
                    // The tag is removed from both the tag list and the child views so the two
                    // stay aligned. For example, with ten tags and tag 9 unselected, index 9 goes
                    // and the value is then selected. If every tag is selected, nothing changes.
                    if (!qualities_view.getSelected().contains(qualities_view.getTags().get(i))) {
                        qualities_view.getTags().remove(i);
                        qualities_view.removeViewAt(i);
                        qualities_view.setSelect(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts from the current selection and adds distinct random entries from the array until
     * there are ten, then rebuilds the tags and reapplies the selection to them. The array must
     * offer enough distinct entries to reach ten.
     */
    private void random() {
        ArrayList<String> qualities = new ArrayList<String>(qualities_view.getSelected());
        while (qualities.size() < 10) {
            // Math.random() is below 1, so the floor of r times the length falls in 0 to length-1;
            // for example, 0.73 with 20 entries gives 14.
            int index = (int) Math.floor(Math.random() * default_qualities.length);
            if (index >= default_qualities.length) {
                index = index - 1;
            }
            String quality = default_qualities[index];
            if (!qualities.contains(quality)) {
                qualities.add(quality);
            }
        }
        qualities_view.setTagsForString(qualities);
        for (int i = 0; i < qualities_view.getSelected().size(); i ++) {
            qualities_view.setSelect(qualities_view.getSelected().get(i));
        }
    }

    private void initKindBar() {
        getKindBar().setTitle(R.string.text_qualities);
        getKindBar().setLeftTitle(R.string.cancel);
        getKindBar().setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getKindBar().setRightTitle(R.string.action_done);
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResult();
            }
        });
    }

    private void doResult() {
        Intent intent = new Intent();
        // The caller reads the selected qualities from the result under "value".
        intent.putExtra("value", qualities_view.getSelected());
        setResult(RESULT_OK, intent);
        finish();
    }
}
