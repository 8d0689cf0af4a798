/*
 * Fills and clears the view fields of a PostMsgCommentsAdapter.ViewHolder. bind looks up five
 * child views of the source by resource id, casts each one to its field's type and assigns it.
 * unbind sets the same five fields back to null, so the holder no longer refers to the row's
 * views.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.KTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostMsgCommentsAdapter$ViewHolder$$ViewBinder<T extends PostMsgCommentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is missing, so every id
    // used here must exist in the comment row layout.
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.imageView_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.imageView_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.textView_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.textView_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.textView_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.textView_time, "field 'tvTime'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvTime = null;
  }
}
