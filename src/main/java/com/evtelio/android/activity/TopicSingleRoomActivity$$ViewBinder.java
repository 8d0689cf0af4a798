/*
 * Binds the activity's views: each one is looked up by resource id in the given source and stored
 * in the matching field of the target, cast to that field's type. unbind sets the same seven
 * fields back to null so the activity stops holding the views.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class TopicSingleRoomActivity$$ViewBinder<T extends com.evtelio.android.activity.TopicSingleRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, if the id is missing from the source, so
    // every one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.kindBar, "field 'kindBar'");
    target.kindBar = finder.castView(view, R.id.kindBar, "field 'kindBar'");
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.textView_read_count, "field 'tvReadCount'");
    target.tvReadCount = finder.castView(view, R.id.textView_read_count, "field 'tvReadCount'");
    view = finder.findRequiredView(source, R.id.textView_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.textView_like_count, "field 'tvLikeCount'");
    view = finder.findRequiredView(source, R.id.textView_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.textView_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.upgrade, "field 'upgrade'");
    // The field is a plain View, so no cast is needed.
    target.upgrade = view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.kindBar = null;
    target.ivAvatar = null;
    target.tvReadCount = null;
    target.tvLikeCount = null;
    target.tvTips = null;
    target.upgrade = null;
    target.recyclerView = null;
  }
}
