/*
 * Finds the count view inside a like header's layout and stores it in tvCount, and unbind sets it
 * back to null. The id must exist in the inflated header layout.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class PostMessagesActivity$FooterLike$$ViewBinder<T extends PostMessagesActivity.FooterLike> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.textView_count, "field 'tvCount'");
  }

  @Override public void unbind(T target) {
    target.tvCount = null;
  }
}
