/*
 * Shows the user's chat room topics, each with a picture, description, member count and a live
 * countdown to the topic's expiry. Because it extends EndlessAdapter, fetching the last row
 * through getItem asks the listener for more topics. The countdown text is set at once and then
 * kept current by a listener registered with CountDown, which recomputes it from the same topic.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.widget.ImageView;

public class ChatroomAdapter extends EndlessAdapter<KTopic> {

    public ChatroomAdapter(Context context) {
        // Resource 0 is passed because getView is overridden and never uses ArrayAdapter's own
        // layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_me_chatroom, null);
            convertView.setTag(holder = new Holder(convertView));
        } else {
            holder = (Holder) convertView.getTag();
        }

        final KTopic topic = getItem(position);

        ImageLoader.load(topic.getPicture(), holder.picture, 100);
        holder.count_down.setText(CountDown.formatTime(topic.getAttrExpireTime()));
        holder.description.setText(topic.getDescription());

        // The member count is hidden for topics whose type is 1 and shown for all others.
        holder.memberCount.setVisibility(topic.getTopicType() == 1 ? View.GONE : View.VISIBLE);
        holder.memberCount.setText("(" + topic.getMemberCount() + ")");

        // The listener captures this row's topic, so each tick re-formats that topic's expire time
        // into the view it is handed.
        CountDown.registerCountdown(holder.count_down, new CountDown.CountDownListener() {
            @Override
            public void onCountDown(View view) {
                ((TextView) view).setText(CountDown.formatTime(topic.getAttrExpireTime()));
            }
        });

        return convertView;
    }

    private class Holder {

        TextView count_down, description, memberCount;
        ImageView picture;

        private Holder(View item) {
            count_down = (TextView) item.findViewById(R.id.count_down);
            description = (TextView) item.findViewById(R.id.description);
            memberCount = (TextView) item.findViewById(R.id.member_count);
            picture = (ImageView) item.findViewById(R.id.chatroom_picture);
            picture.setRounded(true);
        }
    }
}
