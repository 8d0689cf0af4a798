/*
 * Binds and releases the view fields of a PostSawsAdapter.ViewHolder. bind finds five child views
 * of the source by id, casts each to its field type and stores it on the target. unbind sets all
 * five fields to null.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostSawsAdapter$ViewHolder$$ViewBinder<T extends PostSawsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout lacking any of these ids makes bind fail with the
    // field description quoted here instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.textView_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.textView_sex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.textView_constellation, "field 'tvConstellation'");
    target.tvConstellation = finder.castView(view, R.id.textView_constellation, "field 'tvConstellation'");
    view = finder.findRequiredView(source, R.id.textView_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.textView_time, "field 'tvTime'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvConstellation = null;
    target.tvTime = null;
  }
}
