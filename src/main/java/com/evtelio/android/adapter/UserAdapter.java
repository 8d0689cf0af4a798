/*
 * Lists KUser entries and reuses row views through a Holder stored as the row's tag, so the
 * findViewById lookups run once per inflated row. getView fills name, signature, age,
 * constellation and avatar from the item at the given position.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.widget.ImageView;

public class UserAdapter extends ArrayAdapter<KUser> {
    private static final int resource = R.layout.item_member_item;
    private Context context = null;

    public UserAdapter(Context context) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row and its Holder are made only when no recycled view is offered; a recycled row
        // gets its Holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, resource, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        KUser user = getItem(position);
        // For a null item the row is returned unchanged, so a recycled row keeps showing the user
        // it last held.
        if (user != null) {
            holder.name.setText(user.getNickName());
            holder.signature.setText(user.getSignature());
            holder.age.setText(String.valueOf(user.getAge()));
            holder.constellation.setText(user.getConstellation(getContext()));
            ImageLoader.load(user.getPicture(), holder.avatar, 100, true);
            // A getSex() value of 1 selects the blue background and male icon for the age badge;
            // any other value selects pink and female.
            holder.age.setBackgroundResource(1 == user.getSex() ? R.drawable.bg_blue_rectangle : R.drawable.bg_pink_rectangle);
            holder.age.setCompoundDrawablesWithIntrinsicBounds(1 == user.getSex() ? R.drawable.ic_male : R.drawable.ic_female, 0, 0, 0);
        }
        return convertView;
    }

    private class Holder {
        public TextView age;
        public TextView name;
        public TextView city;
        public TextView signature;
        public ImageView avatar;
        public TextView constellation;

        public Holder(View view) {
            age = (TextView) view.findViewById(R.id.textView_sex);
            name = (TextView) view.findViewById(R.id.textView_name);
            city = (TextView) view.findViewById(R.id.textView_city);
            signature = (TextView) view.findViewById(R.id.textView_sign);
            avatar = (ImageView) view.findViewById(R.id.imageView_avatar);
            avatar.setRounded(true);
            constellation = (TextView) view.findViewById(R.id.textView_constellation);
        }
    }
}
