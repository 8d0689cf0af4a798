/*
 * Manages checkable tag strings tied to a text input and an add button, with at most 6 tags
 * selected at once. The add button's listener rejects empty or duplicate input and passes new text
 * to addChecked, which appends it to both the items and the selected list. Toggling a checkbox
 * edits the selected list through onTagCheck. Every toggle then runs updateInput, which disables
 * the add button and blocks focus on the input once 6 tags are selected.
 */
package com.evtelio.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evtelio.android.R;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends ArrayAdapter<String> {

    private EditText input;
    private View add;
    private Activity activity;
    /**
     * Holds the selected tag strings in the order they were selected; getSelected returns this
     * same list object.
     */
    private ArrayList<String> selected = new ArrayList<String>();

    public TagsAdapter(Activity activity, EditText input, View add) {
        super(activity, 0);
        this.add = add;
        this.input = input;
        this.activity = activity;
        this.add.setOnClickListener(onAddClick);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox item = (CheckBox) convertView;
        if (item == null) {
            item = (CheckBox) View.inflate(activity, R.layout.tag, null);
            // The check listener is attached only when a checkbox is first inflated; recycled
            // checkboxes already carry it.
            item.setOnCheckedChangeListener(onTagCheck);
        }
        String tag = getItem(position);

        // The text must be set before setChecked, because setChecked can fire onTagCheck, which
        // reads the tag from the button's text.
        item.setText(tag);
        item.setChecked(selected.contains(tag));
        return item;
    }

    public void setSelected(List<String> tags) {
        selected.clear();
        if (tags != null) {
            // Keeps at most 6 non-null, non-empty tags and adds any that are not yet listed as
            // items; null or empty entries are skipped and do not count toward the 6.
            final int TAG_COUNT = 6;
            for (int i = 0, o = 0; i < tags.size() && o < TAG_COUNT; i++) {
                String tag = tags.get(i);
                if (tag != null && tag.length() > 0) {
                    selected.add(tag);
                    if (!isExists(tag)) {
                        add(tag);
                    }
                    o++;
                }
            }
        }
    }

    /**
     * 判断该标签adapter中是否已经存在
     */
    public boolean isExists(String tag) {
        boolean isExists = false;
        for (int i = 0, n = getCount(); i < n; i++) {
            if (tag.equals(getItem(i))) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    public void addChecked(String tag) {
        // Ignores null and any tag that is already listed; otherwise it lists the tag, selects it
        // and empties the input.
        if (tag == null || isExists(tag))
            return;

        add(tag);
        selected.add(tag);
        input.setText(null);
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    public String getSelectedTags() {
        String result = "";
        if (selected.size() > 0) {
            for (String sel : selected) {
                result += sel + ";";
            }
            // Drops the trailing separator. For example, selected ["a", "b"] builds "a;b;", and
            // cutting at its last ";" gives "a;b"; an empty selection returns "".
            result = result.substring(0, result.lastIndexOf(";"));
        }
        return result;
    }

    /**
     * Set on the input only while 6 tags are selected; any focus shows the limit toast and removes
     * the focus at once.
     */
    private View.OnFocusChangeListener onInputFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                KToast.showToastText(activity, R.string.error_tagnum_limit, 999);
                input.clearFocus();
            }
        }
    };

    /**
     * 确定键
     */
    private View.OnClickListener onAddClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String tag = input.getText().toString();
            if (tag == null || tag.length() <= 0) {
                return;
            }

            // Compares the input with every listed item, so the toast shows only for an exact
            // match.
            boolean isDuplicate = false;
            for (int i = 0, n = getCount(); i < n; i++) {
                if (getItem(i).equals(tag)) {
                    isDuplicate = true;
                    KToast.showToastText(activity, activity.getString(R.string.error_tag_duplicate), 999);
                    break;
                }
            }

            if (!isDuplicate) {
                addChecked(tag);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onTagCheck = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String tag = buttonView.getText().toString();
            if (isChecked) {
                if (!selected.contains(tag)) {
                    if (selected.size() < 6) {
                        selected.add(tag);
                    } else {
                        // Unchecking here calls onTagCheck again with isChecked false, and that
                        // call removes nothing because the tag was never added.
                        buttonView.setChecked(false);
                        KToast.showToastText(activity, R.string.error_tagnum_limit, 999);
                    }
                }
            } else {
                selected.remove(tag);
            }
            updateInput();
        }
    };

    /**
     * Below 6 selected tags, the add button is enabled and the focus block is removed. At 6 or
     * more, the keyboard is hidden and the input is emptied and unfocused.
     */
    private void updateInput() {
        add.setEnabled(selected.size() < 6);
        input.setOnFocusChangeListener(selected.size() < 6 ? null : onInputFocus);
        if (selected.size() >= 6) {
            KeyboardMonitorLayout.hideKeyboard(activity);
            input.clearFocus();
            input.setText(null);
        }
    }
}
