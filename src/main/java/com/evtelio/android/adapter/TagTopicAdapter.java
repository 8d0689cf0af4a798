/*
 * Renders topic rows in an EndlessAdapter list. getView reuses the ButterKnife-bound holder stored
 * in the row's tag and sets the cover image and the description. It then picks a display by topic
 * type: type 1 goes to displaySingle and any other type to displayGroup. Both methods set the
 * text, background and visibility of the same tag views, so a recycled row keeps no styling from
 * the other kind of topic.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.net.KImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class TagTopicAdapter extends EndlessAdapter<KTopic> {

    private static final int LAYOUT = R.layout.item_tag_topic;

    public TagTopicAdapter(Context context) {
        super(context, LAYOUT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row binds its views once through ViewHolder and stores the holder as its tag; a
        // recycled row reads the holder back.
        if (convertView == null) {
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KTopic topic = getItem(position);
        KImageLoader.load(topic.getPicture(), holder.ivCover, KImageLoader.ImageSize.THUMBNAIL);
        holder.tvDescription.setText(topic.getDescription());
        if (topic.getTopicType() == 1) {
            displaySingle(holder, topic);
        } else {
            displayGroup(holder, topic);
        }
        return convertView;
    }

    /**
     * A group topic shows a red fixed label, the member count with its icon on gray, and the city.
     */
    private void displayGroup(ViewHolder holder, KTopic topic) {
        holder.tvTag1.setBackgroundResource(R.drawable.bg_red_rectangle);
        holder.tvTag1.setText("群聊");

        holder.tvTag2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_member_count, 0, 0, 0);
        holder.tvTag2.setText(topic.getMemberCount() + "");
        holder.tvTag2.setBackgroundResource(R.drawable.bg_gray_rectangle);

        HashMap<String, Object> topicTags = topic.getTopicTags();
        // When cityName is absent, String.valueOf produces the text "null", but the next line
        // hides the view with GONE, so that text is never shown.
        holder.tvTag3.setText(String.valueOf(topicTags.get("cityName")));
        holder.tvTag3.setVisibility(topicTags.get("cityName") == null ? View.GONE : View.VISIBLE);
        holder.tvTag3.setBackgroundResource(R.drawable.bg_gray_rectangle);
    }

    /**
     * A single topic shows a green fixed label, the creator's sex and age, and the city.
     */
    private void displaySingle(ViewHolder holder, KTopic topic) {
        holder.tvTag1.setBackgroundResource(R.drawable.bg_green_rectangle);
        holder.tvTag1.setText("单聊");

        // Sex 0 gives the female icon on pink, and any other value gives the male icon on blue.
        // The text is the creator's age followed by a fixed suffix.
        holder.tvTag2.setCompoundDrawablesWithIntrinsicBounds(topic.getCreator().getSex() == 0 ? R.drawable.ic_female : R.drawable.ic_male, 0, 0, 0);
        holder.tvTag2.setBackgroundResource(topic.getCreator().getSex() == 0 ? R.drawable.bg_pink_rectangle : R.drawable.bg_blue_rectangle);
        holder.tvTag2.setText(topic.getCreator().getAge() + "岁");

        HashMap<String, Object> topicTags = topic.getTopicTags();
        holder.tvTag3.setText(String.valueOf(topicTags.get("cityName")));
        holder.tvTag3.setVisibility(topicTags.get("cityName") == null ? View.GONE : View.VISIBLE);
        holder.tvTag3.setBackgroundResource(R.drawable.bg_gray_rectangle);
    }

    class ViewHolder {
        @Bind(R.id.imageView_cover)
        CircleImageView ivCover;
        @Bind(R.id.textView_description)
        TextView tvDescription;
        @Bind(R.id.textView_tag_1)
        TextView tvTag1;
        @Bind(R.id.textView_tag_2)
        TextView tvTag2;
        @Bind(R.id.textView_tag_3)
        TextView tvTag3;

        public ViewHolder(View item) {
            ButterKnife.bind(this, item);
        }
    }
}
