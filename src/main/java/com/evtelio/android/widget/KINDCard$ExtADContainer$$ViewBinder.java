package com.evtelio.android.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class KINDCard$ExtADContainer$$ViewBinder<T extends KINDCard.ExtADContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvName = null;
  }
}
