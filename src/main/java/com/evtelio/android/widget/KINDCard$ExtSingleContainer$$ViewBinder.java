package com.evtelio.android.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class KINDCard$ExtSingleContainer$$ViewBinder<T extends KINDCard.ExtSingleContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivSingleAvatar' and method 'onAvatarClick'");
    target.ivSingleAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivSingleAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_read_count, "field 'tvSingleReadCount'");
    target.tvSingleReadCount = finder.castView(view, R.id.textView_read_count, "field 'tvSingleReadCount'");
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvSingleName'");
    target.tvSingleName = finder.castView(view, R.id.textView_name, "field 'tvSingleName'");
    view = finder.findRequiredView(source, R.id.textView_city_name, "field 'tvSingleCityName'");
    target.tvSingleCityName = finder.castView(view, R.id.textView_city_name, "field 'tvSingleCityName'");
    view = finder.findRequiredView(source, R.id.textView_age_tag, "field 'tvSingleAgeTag'");
    target.tvSingleAgeTag = finder.castView(view, R.id.textView_age_tag, "field 'tvSingleAgeTag'");
  }

  @Override public void unbind(T target) {
    target.ivSingleAvatar = null;
    target.tvSingleReadCount = null;
    target.tvSingleName = null;
    target.tvSingleCityName = null;
    target.tvSingleAgeTag = null;
  }
}
