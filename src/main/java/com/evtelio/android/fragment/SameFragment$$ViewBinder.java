/*
 * Connects SameFragment's view fields and click handlers to the views of its inflated layout. bind
 * looks up each view by id in source, casts it into the fragment's package-private field, and
 * attaches click listeners that call back into the fragment. The background image and the message
 * badge get both a field and a handler. The three menu frames get only a handler, all routed to
 * onMoreSelectClick. unbind clears the fields but leaves the listeners on the views.
 */
package com.evtelio.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;
import com.evtelio.android.widget.KindBar;
import com.evtelio.android.widget.SameCard;

public class SameFragment$$ViewBinder<T extends SameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // every view here must exist in it.
    view = (View) finder.findRequiredView(source, R.id.kindBar, "field 'kindBar'");
    target.kindBar = (KindBar) finder.castView(view, R.id.kindBar, "field 'kindBar'");
    view = (View) finder.findRequiredView(source, R.id.same_card, "field 'sameCard'");
    target.sameCard = (SameCard) finder.castView(view, R.id.same_card, "field 'sameCard'");
    // The description names both the field and the method because this one view feeds both, and it
    // appears in any lookup error.
    view = (View) finder.findRequiredView(source, R.id.imageView_bg, "field 'ivBg' and method 'onBgClick'");
    target.ivBg = (ImageView) finder.castView(view, R.id.imageView_bg, "field 'ivBg'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap triggers
    // onBgClick just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBgClick();
      }
    });
    // vFrameMore is declared as a plain View, so no cast is needed.
    view = (View) finder.findRequiredView(source, R.id.frame_more, "field 'vFrameMore'");
    target.vFrameMore = view;
    view = (View) finder.findRequiredView(source, R.id.textView_msg_count, "field 'tvMsgCount' and method 'onMsgCountClick'");
    target.tvMsgCount = (TextView) finder.castView(view, R.id.textView_msg_count, "field 'tvMsgCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMsgCountClick();
      }
    });
    // Each of the three frames passes the clicked view, p0, so onMoreSelectClick can tell them
    // apart by id.
    view = (View) finder.findRequiredView(source, R.id.frame_profile, "method 'onMoreSelectClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreSelectClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.frame_setting, "method 'onMoreSelectClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreSelectClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.frame_message, "method 'onMoreSelectClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreSelectClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners stay attached to the views and still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.kindBar = null;
    target.sameCard = null;
    target.ivBg = null;
    target.vFrameMore = null;
    target.tvMsgCount = null;
  }
}
