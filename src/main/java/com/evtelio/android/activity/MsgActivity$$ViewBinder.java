/*
 * Binds MsgActivity's pull-to-refresh list and loading image from a root view, casting each
 * required view into its field. unbind sets both fields to null.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class MsgActivity$$ViewBinder<T extends MsgActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.imageView_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.imageView_loading, "field 'ivLoading'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.ivLoading = null;
  }
}
