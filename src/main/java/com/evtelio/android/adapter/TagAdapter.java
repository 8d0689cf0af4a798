/*
 * Lists tags as "#name" text rows, with at most one of them checked at a time. A Boolean list
 * running parallel to the items records the checked state. setCheck and clearCheck rewrite that
 * list and redraw, getView colors the checked row with the highlight color, and getTag returns the
 * name of the checked tag.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.model.KTag;

import java.util.ArrayList;

public class TagAdapter extends ArrayAdapter<KTag> {

    private static final int LAYOUT = R.layout.item_tag;

    /**
     * Index i holds the checked state of item i; only add and clear update this list together with
     * the items.
     */
    private ArrayList<Boolean> status = new ArrayList<>();
    private boolean isPullDown = false;

    public TagAdapter(Context context) {
        super(context, LAYOUT);
    }

    @Override
    public void add(KTag object) {
        status.add(false);
        super.add(object);
    }

    @Override
    public void clear() {
        status.clear();
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), LAYOUT, null);
        }
        KTag tag = getItem(position);
        TextView tagView = (TextView) convertView.findViewById(R.id.textView_name);
        tagView.setText("#" + tag.getName());

        // The colors are set on every call because rows are recycled and may still carry the
        // previous item's state.
        tagView.setTextColor(status.get(position) ? getContext().getResources().getColor(R.color.kind_text_color_highlight) : Color.parseColor("#666666"));
        tagView.setBackgroundColor(Color.TRANSPARENT);
        convertView.setBackgroundColor(Color.TRANSPARENT);

        return convertView;
    }

    public void clearCheck() {
        for (int i = 0; i < status.size(); i++) {
            status.set(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks only the given index and unchecks all the others; an index outside the list leaves
     * every item unchecked.
     */
    public void setCheck(int position) {
        for (int i = 0; i < status.size(); i++) {
            status.set(i, i == position);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the name of the first checked item, or null when nothing is checked.
     */
    public String getTag() {
        String check = null;
        for (int i = 0; i < status.size(); i++) {
            if (status.get(i)) {
                check = getItem(i).getName();
                break;
            }
        }
        return check;
    }

    public void setPullDownMode(boolean pulldown) {
        isPullDown = pulldown;
    }
}
