/*
 * Shows tag values and highlights one checked row. Check state lives in a Boolean list parallel to
 * the items, kept the same length by the addAll and clear overrides. setCheck(int) clears every
 * flag and sets one, and setCheck(String) finds a value's index before doing the same.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 人物标签的Value的适配器
 */
public class UserConstantValueAdapter extends ArrayAdapter<String> {
    private static final int LAYOUT = R.layout.item_user_constant_choose_value;
    private ArrayList<Boolean> checks = new ArrayList<>();

    public UserConstantValueAdapter(Context context) {
        super(context, LAYOUT);
    }

    @Override
    public void addAll(Collection<? extends String> collection) {
        super.addAll(collection);
        for (int i = 0; i < collection.size(); i++) {
            checks.add(false);
        }
    }

    @Override
    public void clear() {
        super.clear();
        checks.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvValue.setText(getItem(position));
        // Checked text uses the highlight color from resources; all other rows use opaque black.
        holder.tvValue.setTextColor(checks.get(position) ? getContext().getResources().getColor(R.color.kind_text_color_highlight) : 0xff000000);
        return convertView;
    }

    public int getCheck() {
        // Yields the first checked index, or 0 when nothing is checked.
        int ret = 0;
        for (int i = 0; i < checks.size(); i++) {
            if (checks.get(i)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    public void setCheck(int position) {
        for (int i = 0; i < checks.size(); i++) {
            checks.set(i, false);
        }
        // The position must be below the number of items added through addAll, or ArrayList.set
        // throws IndexOutOfBoundsException.
        checks.set(position, true);
        notifyDataSetChanged();
    }

    public int setCheck(String value) {
        // Falls back to index 0 when no item equals the value, then checks that index and returns
        // it.
        int ret = 0;
        for (int i = 0; i < getCount(); i++) {
            String s = getItem(i);
            if (s.equals(value)) {
                ret = i;
                break;
            }
        }
        setCheck(ret);
        return ret;
    }

    class ViewHolder {
        @Bind(R.id.textView_value)
        TextView tvValue;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
