/*
 * Butter Knife binder for TopicDetailActivity: bind looks up the required kindCard view in the
 * source and assigns it to the target's card field, and unbind sets that field back to null.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.KINDCard;

// Generated code from Butter Knife. Do not modify!
public class TopicDetailActivity$$ViewBinder<T extends TopicDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kindCard, "field 'card'");
    target.card = finder.castView(view, R.id.kindCard, "field 'card'");
  }

  @Override public void unbind(T target) {
    target.card = null;
  }
}
