/*
 * Binds the AutoLoadListView with id listView into PostTagCollectionActivity.listView and sets it
 * to null on unbind. A layout without that id fails at bind time, naming the field.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.AutoLoadListView;

public class PostTagCollectionActivity$$ViewBinder<T extends PostTagCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
