/*
 * Connects a PostSawsFragment's list and empty-text fields to the views with those ids in the
 * given source, and clears both references on unbind.
 */
package com.evtelio.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.AutoLoadListView;

public class PostSawsFragment$$ViewBinder<T extends PostSawsFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * A missing id makes findRequiredView throw with the quoted field name; castView then gives the
   * view the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.empty, "field 'tvEmpty'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.tvEmpty = null;
  }
}
