/*
 * Connects each field of a SayHiAdapter row holder to its view in the row: bind looks up every
 * view by id through the finder and casts it to the field's type, and unbind clears the same
 * fields so the holder no longer references the row's views.
 */
package com.evtelio.android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class SayHiAdapter$SayHiHolder$$ViewBinder<T extends SayHiAdapter.SayHiHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup goes through findRequiredView, so a row layout that lacks any of these ids fails
    // during binding, and the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'layout'");
    target.layout = finder.castView(view, R.id.swipeLayout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.remind, "field 'remind'");
    // The remind field is declared as a plain View, so the found view is stored without a cast.
    target.remind = view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.member_count, "field 'memberCount'");
    target.memberCount = finder.castView(view, R.id.member_count, "field 'memberCount'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.badge, "field 'badge'");
    target.badge = finder.castView(view, R.id.badge, "field 'badge'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.button_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.button_delete, "field 'btnDelete'");
  }

  /**
   * Clears every field that bind assigns, in the same order.
   */
  @Override public void unbind(T target) {
    target.layout = null;
    target.remind = null;
    target.name = null;
    target.memberCount = null;
    target.time = null;
    target.badge = null;
    target.message = null;
    target.avatar = null;
    target.btnDelete = null;
  }
}
