/*
 * Copies views from an inflated layout into a ChatFragment's fields and releases them again. bind
 * looks up each of the five ids, casts the view to the field's type and assigns it. unbind nulls
 * the same five fields so the fragment no longer holds those views.
 */
package com.evtelio.android.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.KindBar;

public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field, when an id is absent, so a layout that lacks
   * any of these five ids cannot be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kindBar, "field 'kindBar'");
    target.kindBar = (KindBar) finder.castView(view, R.id.kindBar, "field 'kindBar'");
    view = finder.findRequiredView(source, R.id.connect_state, "field 'vConnectState'");
    target.vConnectState = (TextView) finder.castView(view, R.id.connect_state, "field 'vConnectState'");
    view = finder.findRequiredView(source, R.id.frame_empty, "field 'vEmpty'");
    // vEmpty is declared as a plain View, so no castView type check is needed.
    target.vEmpty = (View) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.frame_tips, "field 'frameTips'");
    target.frameTips = (FrameLayout) finder.castView(view, R.id.frame_tips, "field 'frameTips'");
  }

  /**
   * Must clear exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.kindBar = null;
    target.vConnectState = null;
    target.vEmpty = null;
    target.listView = null;
    target.frameTips = null;
  }
}
