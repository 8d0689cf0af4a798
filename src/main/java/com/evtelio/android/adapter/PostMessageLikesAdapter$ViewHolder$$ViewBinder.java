/*
 * Copies the six child views of a like-message row, including the post cover image, into the
 * holder's fields and clears them again. bind looks up each view in source by resource id, failing
 * with the quoted field description when a required view is missing, and casts it to the field's
 * declared type. unbind sets all six fields back to null so the holder stops referencing the row's
 * views.
 */
package com.evtelio.android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class PostMessageLikesAdapter$ViewHolder$$ViewBinder<T extends PostMessageLikesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view serves as a scratch variable for each lookup before the cast assigns it to its field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    view = (View) finder.findRequiredView(source, R.id.imageView_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.imageView_cover, "field 'ivCover'");
    view = (View) finder.findRequiredView(source, R.id.textView_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
    view = (View) finder.findRequiredView(source, R.id.textView_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.textView_sex, "field 'tvSex'");
    view = (View) finder.findRequiredView(source, R.id.textView_constellation, "field 'tvConstellation'");
    target.tvConstellation = finder.castView(view, R.id.textView_constellation, "field 'tvConstellation'");
    view = (View) finder.findRequiredView(source, R.id.textView_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.textView_time, "field 'tvTime'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvConstellation = null;
    target.tvTime = null;
  }
}
