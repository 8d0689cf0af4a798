/*
 * Turns a list of KUser items into rows of the chat-room member layout, with each avatar shown as
 * a rounded thumbnail. getView builds a ViewHolder for each new row and stores it as the row's
 * tag, so recycled rows reuse it; the item at the position then fills the avatar and name.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.widget.ImageView;
import com.evtelio.android.widget.KTextView;

public class AddHPUserAdapter extends ArrayAdapter<KUser> {

    /**
     * The constructor and inflation share this layout, so every recycled row has the views the
     * holder expects.
     */
    private static final int LAYOUT = R.layout.item_chat_room_member;

    public AddHPUserAdapter(Context context) {
        super(context, LAYOUT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Any recycled row was inflated in the branch above, so its tag is always a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        KUser user = getItem(position);

        // Loading runs on every bind, so a recycled row shows the current user's picture.
        KImageLoader.load(user.getPicture(), holder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
        holder.tvName.setText(user.getNickName());

        return convertView;
    }

    private class ViewHolder {
        ImageView ivAvatar;
        ImageView ivRemove;
        KTextView tvName;

        public ViewHolder(View item) {
            ivAvatar = (ImageView) item.findViewById(R.id.imageView_avatar);
            ivAvatar.setRounded(true);
            ivRemove = (ImageView) item.findViewById(R.id.imageView_remove);
            // The remove icon starts hidden.
            ivRemove.setVisibility(View.GONE);
            tvName = (KTextView) item.findViewById(R.id.textView_name);
            tvName.setVisibility(View.GONE);
        }
    }
}
