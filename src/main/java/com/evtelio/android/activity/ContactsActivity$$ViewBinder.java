/*
 * Wires ContactsActivity's views once its layout is set: bind looks up the stop frame, list and
 * progress bar by id, failing if any is missing, and routes start-button clicks to onStartClick
 * through a debouncing listener. unbind nulls the three view fields.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;
import com.evtelio.android.widget.AutoLoadPinnedSectionListView;

public class ContactsActivity$$ViewBinder<T extends ContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_stop, "field 'frameStop'");
    target.frameStop = view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // The click listener is attached to the view but never stored, so unbind has no button
    // reference to clear.
    view = finder.findRequiredView(source, R.id.button_start, "method 'onStartClick'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onStartClick();
          }
        });
  }

  @Override
  public void unbind(T target) {
    target.frameStop = null;
    target.listView = null;
    target.progressBar = null;
  }
}
