/*
 * Connects UserConstantChooseActivity's key and value ListViews to their layout views by id with
 * Butter Knife. bind looks up each required view and casts it into the target field, and unbind
 * sets both fields to null.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class UserConstantChooseActivity$$ViewBinder<T extends com.evtelio.android.activity.UserConstantChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Butter Knife throws if the id is not found, and the quoted field name goes into that error
    // message.
    view = finder.findRequiredView(source, R.id.listView_key, "field 'lvKey'");
    target.lvKey = finder.castView(view, R.id.listView_key, "field 'lvKey'");
    view = finder.findRequiredView(source, R.id.listView_value, "field 'lvValue'");
    target.lvValue = finder.castView(view, R.id.listView_value, "field 'lvValue'");
  }

  @Override public void unbind(T target) {
    target.lvKey = null;
    target.lvValue = null;
  }
}
