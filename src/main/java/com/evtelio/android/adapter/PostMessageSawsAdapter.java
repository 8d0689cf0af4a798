/*
 * Fills list rows for KSaw entries, each showing the related post's cover thumbnail, the creator's
 * profile details and the creation time. getView reuses rows through a ViewHolder kept in the
 * row's tag and stores the row position in the avatar's tag. The shared click listener reads that
 * position back and opens the creator's profile, so tapping the avatar is the only interaction.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.model.KSaw;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.FormatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostMessageSawsAdapter extends ArrayAdapter<KSaw> {

    private static final int LAYOUT = R.layout.item_post_message_saw;

    public PostMessageSawsAdapter(Context context) {
        super(context, LAYOUT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KSaw saw = getItem(position);
        // The cover comes from the related post's media and is loaded for every row, before the
        // creator check.
        KImageLoader.load(saw.getPostModify().getMedia(), holder.ivCover, KImageLoader.ImageSize.THUMBNAIL);
        if (null != saw.getCreatorModify()) {
            // The position tag and the listener are attached only when a creator exists, because
            // the click opens that creator's profile.
            holder.ivAvatar.setTag(position);
            holder.ivAvatar.setOnClickListener(mOnClickListener);
            KImageLoader.load(saw.getCreatorModify().getPicture(), holder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            holder.tvName.setText(saw.getCreatorModify().getNickName());
            holder.tvConstellation.setText(saw.getCreatorModify().getConstellation(getContext()));
            holder.tvSex.setText(String.valueOf(saw.getCreatorModify().getAge()));
            // A sex value of 1 gives the blue background with the male icon on the left, and any
            // other value gives pink with the female icon.
            holder.tvSex.setBackgroundResource(1 == saw.getCreatorModify().getSex() ? R.drawable.bg_blue_rectangle : R.drawable.bg_pink_rectangle);
            holder.tvSex.setCompoundDrawablesWithIntrinsicBounds(1 == saw.getCreatorModify().getSex() ? R.drawable.ic_male : R.drawable.ic_female, 0, 0, 0);
        }
        // The time label is formatted from the creation date's millisecond value.
        holder.tvTime.setText(FormatUtil.formatPostActiveTime(saw.getCreatedAt().getTime()));
        return convertView;
    }

    class ViewHolder {

        @Bind(R.id.imageView_avatar)
        CircleImageView ivAvatar;
        @Bind(R.id.imageView_cover)
        ImageView ivCover;
        @Bind(R.id.textView_name)
        TextView tvName;
        @Bind(R.id.textView_sex)
        TextView tvSex;
        @Bind(R.id.textView_constellation)
        TextView tvConstellation;
        @Bind(R.id.textView_time)
        TextView tvTime;

        public ViewHolder(View item) {
            ButterKnife.bind(this, item);
            item.setTag(this);
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads back the Integer position that getView stored on the avatar.
            Integer position = (Integer) v.getTag();
            KSaw saw = getItem(position);
            // The switch has a single case, so a click on any view with another id does nothing.
            switch (v.getId()) {
                case R.id.imageView_avatar:
                    PersonalActivity.start(getContext(), saw.getCreatorModify());
                    break;
            }
        }

    };

}
