/*
 * Binds the four views of a PostMessagesSawsActivity into its fields by resource id, and clears
 * them again on unbind. Each lookup is required, so a layout without one of these ids fails at
 * bind time with the quoted field name in the message.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.PullRefreshListView;

public class PostMessagesSawsActivity$$ViewBinder<T extends PostMessagesSawsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // castView converts the found view to the field's declared type, so a view of the wrong type
    // fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.imageView_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.imageView_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.textView_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.textView_empty, "field 'tvEmpty'");
    // The empty frame is stored as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.frame_empty, "field 'empty'");
    target.empty = view;
  }

  /**
   * Nulls every bound field so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivLoading = null;
    target.listView = null;
    target.tvEmpty = null;
    target.empty = null;
  }
}
