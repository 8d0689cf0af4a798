/*
 * Finds the textView_count view in a saw header's layout and casts it to the target's field type,
 * which is an ImageView here. unbind sets the field back to null.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class PostMessagesActivity$FooterSaw$$ViewBinder<T extends PostMessagesActivity.FooterSaw> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.textView_count, "field 'tvCount'");
  }

  @Override public void unbind(T target) {
    target.tvCount = null;
  }
}
