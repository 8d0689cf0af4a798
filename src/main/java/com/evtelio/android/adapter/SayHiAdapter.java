/*
 * Shows approach entries as chat-style rows in a RecyclerView, using the item list, context and
 * click listener inherited from KRecyclerViewAdapter. onCreateViewHolder inflates a row, and
 * SayHiHolder binds its views and sets up the swipe layout once. onBindViewHolder then fills in
 * the name, message, badge and avatar, plus a countdown to 24 hours after creation whose color
 * depends on the text CountDown returns.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.joooonho.SelectableRoundedImageView;
import com.evtelio.android.R;
import com.evtelio.android.model.KApproached;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.RecyclerView.KRecyclerViewAdapter;

public class SayHiAdapter extends KRecyclerViewAdapter<SayHiAdapter.SayHiHolder, KApproached> {

    public SayHiAdapter(Context context) {
        super(context);
    }

    @Override
    public SayHiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SayHiHolder(View.inflate(context, R.layout.item_chat, null));
    }

    @Override
    public void onBindViewHolder(final SayHiHolder holder, final int position) {
        // The listener is attached only when one is registered, and it captures the position
        // passed to this bind, so it reports that index until the row is bound again.
        if (mOnItemClickListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

        KApproached approached = getItem(position);
        holder.name.setText(approached.getUser().getName());
        holder.message.setText(approached.getMessage());
        // The badge keeps its space but is hidden when status is 1, and it is shown for any other
        // status.
        holder.badge.setVisibility(approached.getStatus() == 1 ? View.INVISIBLE : View.VISIBLE);

        //load picture
        KImageLoader.load(approached.getUser().getPicture(), holder.avatar, KImageLoader.ImageSize.THUMBNAIL);

        // Gives the milliseconds left until 24 hours after creation. For example, an entry created
        // 20 hours ago yields 4 × 3,600,000 = 14,400,000, and an entry older than a day gives a
        // negative value.
        long leftTime = approached.getCreatedAt().getTime() + 24 * 60 * 60 * 1000 - System.currentTimeMillis();
        String format = CountDown.formatTime(leftTime);
        holder.time.setText(format);

        // The two fixed strings get red and all other countdown text gets gray; the color is set
        // on every bind because holders are reused.
        if (format.equals("即将消失")) {
            holder.time.setTextColor(Color.parseColor("#f7342b"));
        } else if (format.equals("过期")) {
            holder.time.setTextColor(Color.parseColor("#f7342b"));
        } else {
            holder.time.setTextColor(Color.parseColor("#b4b4b4"));
        }
    }

    @Override
    public KApproached getItem(int i) {
        return datas.get(i);
    }

    public class SayHiHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.swipeLayout)
        SwipeLayout layout;
        @Bind(R.id.remind)
        View remind;
        @Bind(R.id.name)
        KTextView name;
        @Bind(R.id.member_count)
        KTextView memberCount;
        @Bind(R.id.time)
        KTextView time;
        @Bind(R.id.badge)
        KTextView badge;
        @Bind(R.id.message)
        KTextView message;
        @Bind(R.id.avatar)
        SelectableRoundedImageView avatar;
        @Bind(R.id.button_delete)
        Button btnDelete;

        public SayHiHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
            // Swiping is switched off, although the drag edge and distance are still configured.
            layout.setSwipeEnabled(false);
            layout.setDragEdge(SwipeLayout.DragEdge.Right);
            layout.setDragDistance(item.getResources().getDimensionPixelSize(R.dimen.swipe_drap_distance));

            // These two views are hidden once here and never changed in onBindViewHolder, so they
            // stay hidden in every row.
            remind.setVisibility(View.GONE);
            memberCount.setVisibility(View.GONE);
        }
    }
}
