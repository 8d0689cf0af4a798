/*
 * Fills search-result rows for users held in an ArrayAdapter. getView reuses a recycled row
 * through the ViewHolder stored in its tag. It then sets the name, a sex icon with the age, the
 * constellation, location and signature, hiding each optional field when it is empty, loads the
 * avatar and wires up the chat button.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.controller.AccountController;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.widget.ImageView;
import com.evtelio.android.widget.KToast;

public class SearchUserAdapter extends ArrayAdapter<User> {

    private static final int RES = R.layout.item_search_user;

    public SearchUserAdapter(Context context) {
        super(context, RES);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;

        // A new row has its views looked up once and stored as the tag, while a recycled row
        // reuses that holder. Every field below is therefore set or hidden on each call, so no
        // values from the previous user remain.
        if (convertView == null) {
            convertView = View.inflate(getContext(), RES, null);
            itemHolder = new ViewHolder(convertView);
            itemHolder.ivAvatar.setCorners(20);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }

        final User user = getItem(position);

        itemHolder.tvName.setText(user.getName());
        if (!TextUtils.isEmpty(user.getSex())) {
            // Any non-empty sex other than "male" (case ignored) gets the female icon.
            if (user.getSex().equalsIgnoreCase("male")) {
                itemHolder.tvSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male,
                        0, 0, 0);
            } else {
                itemHolder.tvSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female,
                        0, 0, 0);
            }
            itemHolder.tvSex.setVisibility(View.VISIBLE);
            itemHolder.tvSex.setText("" + user.getAge());
        } else {
            // INVISIBLE keeps the space of the sex, constellation and city fields, so the row does
            // not shift when they are empty; only the signature collapses, using GONE.
            itemHolder.tvSex.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty("" + user.getConstellation(getContext()))) {
            itemHolder.tvConstellation.setVisibility(View.VISIBLE);
            itemHolder.tvConstellation.setText("" + user.getConstellation(getContext()));
        } else {
            itemHolder.tvConstellation.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(user.getLocation())) {
            itemHolder.tvCity.setVisibility(View.VISIBLE);
            itemHolder.tvCity.setText("" + user.getLocation());
        } else {
            itemHolder.tvCity.setVisibility(View.INVISIBLE);
        }

        itemHolder.tvSign.setText(user.getSignature());
        if (TextUtils.isEmpty(user.getSignature())) {
            itemHolder.tvSign.setVisibility(View.GONE);
        } else {
            itemHolder.tvSign.setVisibility(View.VISIBLE);
        }

        ImageLoader.load(user.getPicture(), itemHolder.ivAvatar, 100, true);
        // The corner radius from the dimension resource replaces the value of 20 that was set when
        // the row was created.
        itemHolder.ivAvatar.setCorners(getContext().getResources().getDimensionPixelOffset(R.dimen.corner_8));
        // A new listener is set on every bind so that it refers to the current row's user.
        itemHolder.btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only shows a toast, and only when the user's oid equals the signed-in
                // account's oid.
                if (user.getOid() == AccountController.getAccountOid()) {
                    KToast.showToastText(getContext(), R.string.can_not_chat_self, 999);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one row after they are looked up, so recycled rows can skip
     * findViewById.
     */
    private class ViewHolder {

        TextView tvName;
        TextView tvSign;
        TextView tvCity;
        TextView tvConstellation;
        TextView tvSex;
        Button btnChat;
        ImageView ivAvatar;

        public ViewHolder(View convertView) {
            ivAvatar = (ImageView) convertView.findViewById(R.id.imageView_avatar);
            tvName = (TextView) convertView.findViewById(R.id.textView_name);
            tvSign = (TextView) convertView.findViewById(R.id.textView_sign);
            tvCity = (TextView) convertView.findViewById(R.id.textView_city);
            tvConstellation = (TextView) convertView.findViewById(R.id.textView_constellation);
            tvSex = (TextView) convertView.findViewById(R.id.textView_sex);
            btnChat = (Button) convertView.findViewById(R.id.button_chat);
        }
    }
}
