/*
 * Binds PostActivity's views and click handler by id: bind finds the loading image, the empty
 * frame and the list, casts them into the target's fields and wires the posting view to
 * onCreatePostClick, while unbind sets the three fields back to null.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;
import com.evtelio.android.widget.PullRefreshListView;

public class PostActivity$$ViewBinder<T extends com.evtelio.android.activity.PostActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is absent from the layout,
    // so the fields are non-null once bind returns.
    view = finder.findRequiredView(source, R.id.imageView_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.imageView_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.frame_empty, "field 'empty'");
    target.empty = view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.posting, "method 'onCreatePostClick'");
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps on the posting
    // view calls onCreatePostClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCreatePostClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivLoading = null;
    target.empty = null;
    target.listView = null;
  }
}
