package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.data.dao.PostTag;

/**
 * 发照片时的标签提示
 */
public class PostTagTipsAdapter extends ArrayAdapter<PostTag> {

    private static final int LAYOUT = R.layout.item_post_tag_tips;

    public PostTagTipsAdapter(Context context) {
        super(context, LAYOUT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), LAYOUT, null);
        }
        TextView tvTag = (TextView) convertView.findViewById(R.id.textView_tag);
        tvTag.setText(getItem(position).getName());
        return convertView;
    }
}
