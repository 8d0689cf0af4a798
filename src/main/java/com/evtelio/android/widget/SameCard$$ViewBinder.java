/*
 * Connects a SameCard's view fields to views found by id in the given source and wires their click
 * handlers. bind fetches each id as a required view and casts it where the field has a narrower
 * type. It also attaches debouncing click listeners that forward to the target: avatar and name go
 * to entryCreator, and the more button to showMoreList. The tag text goes to tagPostList and the
 * subscribe frame to onSubscibeClick. The like, comment and read texts go to entryDetail with the
 * clicked view. unbind nulls every field bound here but leaves the listeners on the views.
 */
package com.evtelio.android.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class SameCard$$ViewBinder<T extends SameCard> implements ButterKnife.ViewBinder<T> {
  /**
   * If any id is missing, findRequiredView fails with an error built from the description string
   * naming the field and method. Fields assigned before that point stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card, "field 'card'");
    // card is kept as a plain View, so no cast is needed; vDecorate, vFuntion and vContent are
    // handled the same way.
    target.card = view;
    view = finder.findRequiredView(source, R.id.imageView_refresh, "field 'gifRefresh'");
    // castView checks the found view against the field's declared type and reports the same
    // description on a mismatch.
    target.gifRefresh = finder.castView(view, R.id.imageView_refresh, "field 'gifRefresh'");
    view = finder.findRequiredView(source, R.id.textView_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.textView_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.imageView_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.imageView_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar' and method 'entryCreator'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    // DebouncingOnClickListener ignores clicks that follow too quickly after one it has handled,
    // so a rapid double tap opens the creator once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryCreator();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_shadow, "field 'ivShadow'");
    target.ivShadow = finder.castView(view, R.id.imageView_shadow, "field 'ivShadow'");
    // The name shares entryCreator with the avatar, so tapping either does the same thing.
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvName' and method 'entryCreator'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryCreator();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.textView_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.button_more, "field 'btnMore' and method 'showMoreList'");
    target.btnMore = finder.castView(view, R.id.button_more, "field 'btnMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreList();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.textView_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.textView_tag, "field 'tvTag' and method 'tagPostList'");
    target.tvTag = finder.castView(view, R.id.textView_tag, "field 'tvTag'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tagPostList();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_subscibe, "field 'tvSubscibe'");
    target.tvSubscibe = finder.castView(view, R.id.textView_subscibe, "field 'tvSubscibe'");
    view = finder.findRequiredView(source, R.id.progressBar_subscibe, "field 'pbSubscibe'");
    target.pbSubscibe = finder.castView(view, R.id.progressBar_subscibe, "field 'pbSubscibe'");
    view = finder.findRequiredView(source, R.id.textView_like, "field 'tvLike' and method 'entryDetail'");
    target.tvLike = finder.castView(view, R.id.textView_like, "field 'tvLike'");
    // entryDetail receives the tapped view, letting one method serve the like, comment and read
    // texts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryDetail(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_comment, "field 'tvComment' and method 'entryDetail'");
    target.tvComment = finder.castView(view, R.id.textView_comment, "field 'tvComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryDetail(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_read, "field 'tvRead' and method 'entryDetail'");
    target.tvRead = finder.castView(view, R.id.textView_read, "field 'tvRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryDetail(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_same, "field 'tvSame'");
    target.tvSame = finder.castView(view, R.id.textView_same, "field 'tvSame'");
    view = finder.findRequiredView(source, R.id.frame_decorate, "field 'vDecorate'");
    target.vDecorate = view;
    view = finder.findRequiredView(source, R.id.frame_funtion, "field 'vFuntion'");
    target.vFuntion = view;
    view = finder.findRequiredView(source, R.id.frame_content, "field 'vContent'");
    target.vContent = view;
    view = finder.findRequiredView(source, R.id.frame_tag, "field 'vTag'");
    target.vTag = finder.castView(view, R.id.frame_tag, "field 'vTag'");
    // The whole subscribe frame takes the click, not just its text or progress bar.
    view = finder.findRequiredView(source, R.id.frame_subscribe, "field 'vSubscribe' and method 'onSubscibeClick'");
    target.vSubscribe = finder.castView(view, R.id.frame_subscribe, "field 'vSubscribe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscibeClick();
      }
    });
    // pbLike is bound from the generic progressBar id, not a like-specific one.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'pbLike'");
    target.pbLike = finder.castView(view, R.id.progressBar, "field 'pbLike'");
  }

  /**
   * Clears only the fields; the listeners set in bind stay on the views and still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.card = null;
    target.gifRefresh = null;
    target.tvTips = null;
    target.ivCover = null;
    target.ivAvatar = null;
    target.ivShadow = null;
    target.tvName = null;
    target.tvTime = null;
    target.btnMore = null;
    target.tvContent = null;
    target.tvTag = null;
    target.tvSubscibe = null;
    target.pbSubscibe = null;
    target.tvLike = null;
    target.tvComment = null;
    target.tvRead = null;
    target.tvSame = null;
    target.vDecorate = null;
    target.vFuntion = null;
    target.vContent = null;
    target.vTag = null;
    target.vSubscribe = null;
    target.pbLike = null;
  }
}
