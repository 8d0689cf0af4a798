package com.evtelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.model.KPost;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.widget.ImageView;
import com.evtelio.android.widget.KTextView;

/**
 * 照片动态列表
 */
public class PostAdapter extends EndlessAdapter<KPost> {

    private static final int LAYOUT = R.layout.item_post;

    private boolean canTouch = true;

    public PostAdapter(Context context) {
        super(context, LAYOUT);
    }

    /**
     * 条目是否可以点击
     */
    public boolean isCanTouch() {
        return canTouch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KPost post = getItem(position);
        KImageLoader.load(post.getMedia(), holder.picture, KImageLoader.ImageSize.MIDDLE);

        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(post.getTag())) text.append("#").append(post.getTag()).append(" ");
        if (!TextUtils.isEmpty(post.getContent())) text.append(post.getContent());
        holder.text.setText(text);
        holder.text.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);

        holder.time.setText(FormatUtil.formatPostActiveTime(post.getCreatedTime()));
        holder.likesCount.setText(String.valueOf(post.getLikeCount()));
        holder.comment.setText(String.valueOf(post.getCommentCount()));
        return convertView;
    }

    private class ViewHolder {
        ImageView picture;
        KTextView text;
        TextView time;
        TextView likesCount;
        TextView comment;

        public ViewHolder(View item) {
            picture = (ImageView) item.findViewById(R.id.post_picture);
            picture.setCorners(getContext().getResources().getDimensionPixelSize(R.dimen.corner_20));
            text = (KTextView) item.findViewById(R.id.post_text);
            time = (TextView) item.findViewById(R.id.post_time);
            likesCount = (TextView) item.findViewById(R.id.post_likes_count);
            comment = (TextView) item.findViewById(R.id.post_comment_button);
            // 列表中不提供更多操作, 进入详情后操作
            item.findViewById(R.id.post_more_button).setVisibility(View.GONE);
        }
    }
}
