package com.evtelio.android.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class KINDCard$ExtEventContainer$$ViewBinder<T extends KINDCard.ExtEventContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_read_count, "field 'tvEventReadCount'");
    target.tvEventReadCount = finder.castView(view, R.id.textView_read_count, "field 'tvEventReadCount'");
    view = finder.findRequiredView(source, R.id.textView_like_count, "field 'tvEventLikeCount'");
    target.tvEventLikeCount = finder.castView(view, R.id.textView_like_count, "field 'tvEventLikeCount'");
    view = finder.findRequiredView(source, R.id.textView_title, "field 'tvEventTitle'");
    target.tvEventTitle = finder.castView(view, R.id.textView_title, "field 'tvEventTitle'");
  }

  @Override public void unbind(T target) {
    target.tvEventReadCount = null;
    target.tvEventLikeCount = null;
    target.tvEventTitle = null;
  }
}
