package com.evtelio.android.widget;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class KINDCard$$ViewBinder<T extends KINDCard> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kind_card, "field 'card' and method 'onCardTouch'");
    target.card = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onCardTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.button_entry, "field 'btnEntry' and method 'onEntryClick'");
    target.btnEntry = finder.castView(view, R.id.button_entry, "field 'btnEntry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEntryClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.imageView_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.imageView_mask_cover, "field 'ivMaskCover'");
    target.ivMaskCover = finder.castView(view, R.id.imageView_mask_cover, "field 'ivMaskCover'");
    view = finder.findRequiredView(source, R.id.kind_card_bottom_frame, "field 'frameCardBottom'");
    target.frameCardBottom = finder.castView(view, R.id.kind_card_bottom_frame, "field 'frameCardBottom'");
    view = finder.findRequiredView(source, R.id.progressBar_entry, "field 'pbEntry'");
    target.pbEntry = finder.castView(view, R.id.progressBar_entry, "field 'pbEntry'");
    view = finder.findRequiredView(source, R.id.textView_count_down, "field 'tvCountDown'");
    target.tvCountDown = finder.castView(view, R.id.textView_count_down, "field 'tvCountDown'");
    view = finder.findRequiredView(source, R.id.textView_entry_tip, "field 'tvEntryTip'");
    target.tvEntryTip = finder.castView(view, R.id.textView_entry_tip, "field 'tvEntryTip'");
    view = finder.findRequiredView(source, R.id.textView_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.textView_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.imageView_flag, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.imageView_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.tips_left, "field 'vBackTipsLeft'");
    target.vBackTipsLeft = view;
    view = finder.findRequiredView(source, R.id.tips_right, "field 'vBackTipsRight'");
    target.vBackTipsRight = view;
  }

  @Override public void unbind(T target) {
    target.card = null;
    target.btnEntry = null;
    target.ivCover = null;
    target.ivMaskCover = null;
    target.frameCardBottom = null;
    target.pbEntry = null;
    target.tvCountDown = null;
    target.tvEntryTip = null;
    target.tvDescription = null;
    target.ivFlag = null;
    target.vBackTipsLeft = null;
    target.vBackTipsRight = null;
  }
}
