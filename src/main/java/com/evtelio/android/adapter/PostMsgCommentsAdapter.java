/*
 * Shows a list of comments, one row per KComment. Each row has the creator's avatar and nickname,
 * a cover image from the commented post, the comment text and a formatted time. getView reuses
 * rows through a ViewHolder stored as the row view's tag, so each inflated row builds its holder
 * once. Tapping an avatar reads the row position back from the avatar's tag and opens
 * PersonalActivity for that comment's creator.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.model.KComment;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.widget.KTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostMsgCommentsAdapter extends ArrayAdapter<KComment> {

    private static final int LAYOUT = R.layout.item_post_message_comment;

    public PostMsgCommentsAdapter(Context context) {
        super(context, LAYOUT);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent. The ViewHolder constructor binds its fields and
            // stores itself as the row's tag, which the else branch relies on.
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KComment comment = getItem(position);

        // The position is written on every call because a recycled row's avatar may still carry
        // the position of the item it showed before. The shared listener reads this tag back.
        holder.ivAvatar.setTag(position);
        holder.ivAvatar.setOnClickListener(mOnClickListener);

        // When getPostModify() is null the cover is not touched, so it keeps whatever image the
        // recycled row last held. The creator block below behaves the same way.
        if (comment.getPostModify() != null) {
            KImageLoader.load(comment.getPostModify().getMedia(), holder.ivCover, KImageLoader.ImageSize.THUMBNAIL);
        }

        if (comment.getCreatorModify() != null) {
            KImageLoader.load(comment.getCreatorModify().getPicture(), holder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            holder.tvName.setText(comment.getCreatorModify().getNickName());
        }

        if (comment.getUpdatedAt() != null) {
            holder.tvTime.setText(FormatUtil.formatPostActiveTime(comment.getCreatedAt().getTime()));
        }

        holder.tvContent.setText(comment.getContent());

        return convertView;
    }

    /**
     * One listener serves every row. It casts the Integer tag set in getView and switches on the
     * view id, so only the avatar id leads to PersonalActivity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            KComment comment = getItem(position);
            switch (v.getId()) {
                case R.id.imageView_avatar:
                    PersonalActivity.start(getContext(), comment.getCreatorModify());
                    break;
            }
        }
    };

    private class UserClicker extends ClickableSpan {

        private KUser user;

        public UserClicker(KUser user) {
            this.user = user;
        }

        @Override
        public void onClick(View widget) {
            PersonalActivity.start(getContext(), user);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#6e426e"));
            ds.setUnderlineText(false);
        }
    }

    class ViewHolder {
        @Bind(R.id.imageView_avatar)
        CircleImageView ivAvatar;
        @Bind(R.id.imageView_cover)
        ImageView ivCover;
        @Bind(R.id.textView_name)
        TextView tvName;
        @Bind(R.id.textView_content)
        KTextView tvContent;
        @Bind(R.id.textView_time)
        TextView tvTime;

        public ViewHolder(View item) {
            ButterKnife.bind(this, item);

            item.setTag(this);
        }
    }
}
