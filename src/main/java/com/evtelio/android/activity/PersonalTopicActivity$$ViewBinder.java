/*
 * Binds the loading image, empty-state text, pull-to-refresh list and empty frame of
 * PersonalTopicActivity by view id, and sets all four fields back to null on unbind.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

// Generated code from Butter Knife. Do not modify!
public class PersonalTopicActivity$$ViewBinder<T extends com.evtelio.android.activity.PersonalTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.imageView_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.textView_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.textView_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.frame_empty, "field 'empty'");
    // The empty frame is assigned without a cast because its field is declared as a plain View.
    target.empty = view;
  }

  @Override public void unbind(T target) {
    target.ivLoading = null;
    target.tvEmpty = null;
    target.list = null;
    target.empty = null;
  }
}
