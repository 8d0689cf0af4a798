/*
 * Shows the topic channels a user can pick when creating a topic, as RecyclerView cells with a
 * picture, name, optional join tips and an optional red badge. Item data, the context and the
 * click listener come from KRecyclerViewAdapter. onBindViewHolder wires clicks on the cell and the
 * picture to the listener, updates the tips overlay, and sets the badge from a per-channel flag
 * read through UserKeeper.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.widget.RecyclerView.KRecyclerViewAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateTopicChannelAdapter
        extends KRecyclerViewAdapter<CreateTopicChannelAdapter.ViewHolder, KTopicChannel> {

    public CreateTopicChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_create_topic_channel, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The mask and tips views are updated only in this branch, so they keep their previous
        // state when no click listener is set.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // later inserts or removals rather than the position bound here.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });

            KTopicChannel channel = getItem(position);
            String tips = channel.getJoinTips();
            // Mask and tips are both hidden for a null or empty tips string and both shown
            // otherwise.
            holder.ivMask.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
            holder.tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
            holder.tvTips.setText(tips);
        }

        KTopicChannel channel = getItem(position);

        KImageLoader.load(channel.getPictureCreate(), holder.ivPicture, KImageLoader.ImageSize.MIDDLE);
        holder.tvName.setText(channel.getName());
        // Channels 0 and 1 never show the badge; any other id shows it when UserKeeper's stored
        // flag for that id is true. For example, channel 5 with the flag set gets the badge, while
        // channel 1 always gets cleared drawables.
        if (channel.getChannelId() != 0
                && channel.getChannelId() != 1
                && UserKeeper.readShowCreateTopicWithChannel(channel.getChannelId())) {
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chat_badge_red, 0);
        } else {
            // Clearing is needed because a recycled holder may still show a badge from another
            // channel.
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.imageView_picture) CircleImageView ivPicture;
        @Bind(R.id.textView_name) TextView tvName;
        @Bind(R.id.textView_tips) TextView tvTips;
        @Bind(R.id.imageView_mask) CircleImageView ivMask;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
