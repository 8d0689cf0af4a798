/*
 * Lists string values and lets the user pick up to a maximum number of them, marking picked rows
 * with a trailing check icon. The picked values are kept in their own list, independent of the
 * items, and adding or removing one calls notifyDataSetChanged.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.widget.KToast;

import java.util.ArrayList;

public class ValueAdapter extends ArrayAdapter<String> {
    private int max_selected = 10;
    private ArrayList<String> selected = new ArrayList<>();

    public ValueAdapter(Context context) {
        super(context, 0);
    }

    public boolean contains(String value) {
        // Null or empty values return false without scanning the items.
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < getCount(); i++) {
                String key = getItem(i);
                if (value.equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMaxSelected(int max) {
        max_selected = max;
    }

    public int getMaxSelected() {
        return max_selected;
    }

    public void setSelect(String key) {
        // A key is added only when it is new and the limit is not yet reached. Either failing
        // condition, including a key that is already selected, shows the limit toast.
        if (!selected.contains(key) && selected.size() < max_selected) {
            selected.add(key);
            notifyDataSetChanged();
        } else {
            KToast.showToastText(getContext(), "最多只能选 " + max_selected + " 个哦");
        }
    }

    public void unsetSelect(String key) {
        // Removes the first matching entry; notifyDataSetChanged runs even when the key was not
        // selected.
        if (selected.contains(key)) {
            selected.remove(key);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelected() {
        // Returns the live list, so changes a caller makes to it change which rows getView marks.
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_value, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String value = getItem(position);
        holder.text.setText(value);
        // The check icon sits in the right-hand drawable slot, only for values present in the
        // selected list.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected.contains(value) ? R.drawable.ic_personal_list_selected : 0, 0);
        return convertView;
    }

    class Holder {
        TextView text;

        Holder(View view) {
            text = (TextView) view.findViewById(R.id.text);
        }
    }
}
