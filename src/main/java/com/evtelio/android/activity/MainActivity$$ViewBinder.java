/*
 * Binds MainActivity's views and click handlers from a root view. bind finds each required view by
 * id, casts it into the matching field, and attaches click listeners that call the activity's
 * register and login methods. unbind clears only the three view fields, not the two listeners.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager_guide, "field 'vpGuide'");
    target.vpGuide = finder.castView(view, R.id.viewPager_guide, "field 'vpGuide'");
    view = finder.findRequiredView(source, R.id.splash, "field 'gifImageView'");
    target.gifImageView = finder.castView(view, R.id.splash, "field 'gifImageView'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.button_register, "method 'onRegisterClick'");
    // DebouncingOnClickListener drops clicks that arrive too quickly after one another, so a
    // double tap does not open the registration or login screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_login, "method 'onLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.vpGuide = null;
    target.gifImageView = null;
    target.indicator = null;
  }
}
