/*
 * Connects the single TextView of a UserConstantValueAdapter.ViewHolder. bind finds textView_value
 * in the row, failing if it is absent, and casts it into tvValue. unbind sets tvValue back to
 * null.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

// Generated code from Butter Knife. Do not modify!
public class UserConstantValueAdapter$ViewHolder$$ViewBinder<T extends UserConstantValueAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.textView_value, "field 'tvValue'");
    target.tvValue = (TextView) finder.castView(view, R.id.textView_value, "field 'tvValue'");
  }

  @Override public void unbind(T target) {
    target.tvValue = null;
  }
}
