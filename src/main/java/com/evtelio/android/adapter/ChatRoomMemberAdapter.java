/*
 * Lists the members of a chat room topic and, depending on the current user's role in that topic,
 * appends one or two action cells after them. getCount decides how many action cells exist.
 * getView renders any position at or past the real member count as an action cell instead of
 * calling getItem. setTopic replaces the topic and refreshes the list, and isModify controls
 * whether remove markers appear on member cells.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.avos.avoscloud.AVUser;
import com.evtelio.android.R;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.widget.ImageView;
import com.evtelio.android.widget.KTextView;

public class ChatRoomMemberAdapter extends ArrayAdapter<KUser> {

    private static final int LAYOUT = R.layout.item_chat_room_member;

    /**
     * When true, member cells other than the first show the remove marker. Changing it does not
     * refresh the list by itself, so it takes effect on the next getView pass.
     */
    private boolean isModify = false;
    /**
     * Read once when the adapter is built; getCount compares its object id with the topic on every
     * call.
     */
    private KUser currentUser = AVUser.getCurrentUser(KUser.class);
    private KTopic mTopic;

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean isModify) {
        this.isModify = isModify;
    }

    public KTopic getTopic() {
        return mTopic;
    }

    public void setTopic(KTopic topic) {
        mTopic = topic;
        notifyDataSetChanged();
    }

    public ChatRoomMemberAdapter(Context context, KTopic topic) {
        super(context, LAYOUT);
        mTopic = topic;
    }

    public ChatRoomMemberAdapter(Context context) {
        this(context, new KTopic());
    }

    /**
     * Adds two cells when the current user's id equals the topic's "c" value, one when the id is
     * in the topic's "m" list, and none otherwise. For example, with 5 members and a matching "c"
     * the count is 7, and positions 5 and 6 are action cells.
     */
    @Override
    public int getCount() {
        if (currentUser.getObjectId().equals(mTopic.getString("c")))
            return super.getCount() + 2;
        else if (mTopic.getList("m") != null
                && mTopic.getList("m").contains(currentUser.getObjectId()))
            return super.getCount() + 1;
        else
            return super.getCount();
    }

    /**
     * Number of members only, without the action cells that getCount adds.
     */
    public int getRealCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Reset first because a recycled view may come from a member cell that had the marker
        // shown.
        holder.ivRemove.setVisibility(View.INVISIBLE);

        // positions past the member list show the extra action buttons
        if (position >= super.getCount()) {
            // The first cell past the members gets one action image, and any later one (present
            // only in the two-extra case) gets another. Names are cleared so a recycled member
            // name does not linger.
            if (position == super.getCount()) {
                KImageLoader.load("drawable://2130837637", holder.ivAvatar, KImageLoader.ImageSize.ORIGINAL);
                holder.tvName.setText("");
            } else {
                KImageLoader.load("drawable://2130837664", holder.ivAvatar, KImageLoader.ImageSize.ORIGINAL);
                holder.tvName.setText("");
            }
        } else {
            KUser user = getItem(position);
            KImageLoader.load(user.getPicture(), holder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            holder.tvName.setText(user.getNickName());
            // Position 0 never gets the remove marker, even in modify mode.
            holder.ivRemove.setVisibility(isModify && position != 0 ? View.VISIBLE : View.INVISIBLE);
        }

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
            tvName = (KTextView) item.findViewById(R.id.textView_name);
        }
    }
}
