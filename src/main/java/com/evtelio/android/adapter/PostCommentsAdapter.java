/*
 * Fills list rows for a post's comments. getView reuses a row through a ViewHolder stored in the
 * row's tag, loads the author's avatar, name and creation time, and builds the comment text with
 * an optional clickable reply-to name in front. A single shared click listener reads the row
 * position from each clicked view's tag, so getView must set that tag before any tap. Tapping the
 * avatar opens the author's profile, and tapping the text reports the position to the fragment
 * passed in.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.fragment.PostCommentsFragment;
import com.evtelio.android.model.KComment;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.widget.KTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostCommentsAdapter extends ArrayAdapter<KComment> {

    private static final int LAYOUT = R.layout.item_post_comment;
    /**
     * Receives onItemClick(position) when the comment text is tapped while no text is selected.
     */
    private PostCommentsFragment fragment;

    public PostCommentsAdapter(Context context, PostCommentsFragment fragment) {
        super(context, LAYOUT);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row needs inflating and a new holder, whose constructor stores itself as the
        // row's tag. A reused row already carries that holder.
        if (null == convertView) {
            convertView = View.inflate(getContext(), LAYOUT, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KComment comment = getItem(position);
        // Tags are set again on every call because a reused view would otherwise keep the position
        // of the row it showed before.
        holder.ivAvatar.setTag(position);
        holder.ivAvatar.setOnClickListener(mOnClickListener);
        holder.tvContent.setTag(position);
        holder.tvContent.setOnClickListener(mOnClickListener);
        // Avatar and name both come from the creator object, and they are written only when a
        // creator is present.
        if (null != comment.getCreatorModify()) {
            KImageLoader.load(comment.getCreatorModify().getPicture(), holder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            holder.tvName.setText(comment.getCreatorModify().getNickName());
        }
        if (null != comment.getCreatedAt()) {
            holder.tvTime.setText(FormatUtil.formatPostActiveTime(comment.getCreatedAt().getTime()));
        }
        // replyTo content
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With a reply target, the text becomes a fixed prefix, the target's nickname as a
        // clickable span, a colon, and then the content. For a target named Ann this gives prefix
        // + "Ann:" + content, with only "Ann" clickable.
        if (null != comment.getReplyToModify()) {
            ssb.append("回复");
            SpannableString ss = new SpannableString(comment.getReplyToModify().getNickName());
            // EXCLUSIVE_EXCLUSIVE keeps text appended right after the name, such as the colon and
            // the content, out of the span.
            ss.setSpan(new UserClicker(comment.getReplyToModify()), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            ssb.append(":");
        }
        ssb.append(comment.getContent());
        holder.tvContent.setText(ssb);
        return convertView;
    }

    class ViewHolder {

        @Bind(R.id.imageView_avatar)
        CircleImageView ivAvatar;
        @Bind(R.id.textView_name)
        TextView tvName;
        @Bind(R.id.textView_time)
        TextView tvTime;
        @Bind(R.id.textView_content)
        KTextView tvContent;

        public ViewHolder(View item) {
            ButterKnife.bind(this, item);
            item.setTag(this);
            // LinkMovementMethod routes touches on the text to ClickableSpan.onClick. Without it,
            // tapping the reply-to name would not open the profile.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in getView, unboxed here for getItem.
            Integer position = (Integer) v.getTag();
            KComment comment = getItem(position);
            switch (v.getId()) {
                case R.id.imageView_avatar:
                    PersonalActivity.start(getContext(), comment.getCreatorModify());
                    break;
                case R.id.textView_content:
                    // Start and end are both -1 only when the text has no selection. A tap
                    // therefore counts as an item click only then, and not while text is being
                    // selected.
                    boolean notSelect = (-1 == ((TextView) v).getSelectionStart()
                            && -1 == ((TextView) v).getSelectionEnd());
                    if (notSelect) {
                        fragment.onItemClick(position);
                    }
                    break;
            }
        }

    };

    /**
     * Span laid over a user's nickname that opens that user's profile when tapped. It is drawn in
     * a fixed color without an underline.
     */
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
            // super applies the default link color and underline first, and the next two lines
            // override them.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#6e426e"));
            ds.setUnderlineText(false);
        }

    }

}
