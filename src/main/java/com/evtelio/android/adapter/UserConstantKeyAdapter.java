/*
 * Shows tag keys, each with a colored circle holding its first character, and keeps at most one
 * checked row. A Boolean list parallel to the items records which row is checked. The addAll and
 * clear overrides keep its length equal to the item count, and getView, getCheck and setCheck
 * index into it by position.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 人物标签的Key的适配器
 */
public class UserConstantKeyAdapter extends ArrayAdapter<String> {
    private static final int LAYOUT = R.layout.item_user_constant_choose_key;
    /**
     * TYPE_INDUSTRY takes circle colors straight by position; any other type value cycles through
     * the first nine.
     */
    public static final int TYPE_INDUSTRY = 0;
    public static final int TYPE_PLACE = 1;
    private int type;
    private int colors[] = {
            Color.parseColor("#4989ff"),
            Color.parseColor("#f6792d"),
            Color.parseColor("#f6ce2d"),
            Color.parseColor("#33db80"),
            Color.parseColor("#19c9ef"),
            Color.parseColor("#f96b80"),
            Color.parseColor("#a248f0"),
            Color.parseColor("#7dc84b"),
            Color.parseColor("#49b8ff"),
            Color.parseColor("#999999")
    };
    /**
     * One flag per item, in item order. Items added other than through addAll leave this list
     * shorter than the items, and getView then throws.
     */
    private ArrayList<Boolean> checks = new ArrayList<>();

    public UserConstantKeyAdapter(Context context, int type) {
        super(context, LAYOUT);
        this.type = type;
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

        holder.tvKey.setText(getItem(position));
        // A checked row gets opaque black text on an opaque white background.
        holder.tvKey.setTextColor(checks.get(position) ? 0xff000000 : getContext().getResources().getColor(R.color.kind_text_color_2_777777));
        convertView.setBackgroundColor(checks.get(position) ? 0xffffffff : Color.parseColor("#e2e2e2"));
        int color;
        // With TYPE_INDUSTRY the position indexes colors directly, so it must stay below 10. For
        // other types, position 10 gives 10 % 9 = 1 and repeats the second color.
        if (type == TYPE_INDUSTRY) {
            color = colors[position];
        } else {
            color = colors[position % 9];
        }
        if (position == getCount() - 1) {
            // 最后一个定为灰色
            color = colors[9];
        }
        holder.ivBg.setImageDrawable(new ColorDrawable(color));
        holder.ivBg.setTag(color);
        // Each item must be at least one character long, since substring(0, 1) throws on an empty
        // string.
        holder.tvKeyFirst.setText(getItem(position).substring(0, 1));
        return convertView;
    }

    public int getCheck() {
        // Returns the first checked index, or 0 when none is checked or the list is empty, so a
        // result of 0 does not by itself mean row 0 is checked.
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
        // Clearing every flag first keeps at most one row checked.
        for (int i = 0; i < checks.size(); i++) {
            checks.set(i, false);
        }
        checks.set(position, true);
        notifyDataSetChanged();
    }

    /**
     * @param key
     * @return 如果没找到的话，选中第一个。如果选中了的话，返回Position。
     */
    public int setCheck(String key) {
        // Each item is compared with equals, so a null key matches nothing and selects row 0. On
        // an empty adapter, setCheck(0) throws because the flag list is empty.
        int ret = 0;
        for (int i = 0; i < getCount(); i++) {
            String s = getItem(i);
            if (s.equals(key)) {
                ret = i;
                break;
            }
        }
        setCheck(ret);
        return ret;
    }

    class ViewHolder {
        @Bind(R.id.textView_key)
        TextView tvKey;

        @Bind(R.id.textView_key_first)
        TextView tvKeyFirst;

        @Bind(R.id.imageView_bg)
        CircleImageView ivBg;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
