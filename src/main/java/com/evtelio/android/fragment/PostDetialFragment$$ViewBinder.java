/*
 * Generated binding that finds each required view of the post detail layout and assigns it to the
 * matching fragment field. It also attaches debounced click listeners that call the fragment's
 * handler methods. A missing view makes findRequiredView fail with the quoted description. unbind
 * nulls every bound field. The comment-function view only gets a listener and is never stored.
 */
package com.evtelio.android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class PostDetialFragment$$ViewBinder<T extends com.evtelio.android.fragment.PostDetialFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    // Header, content, tabs and the input frame are stored as plain views, with no castView step.
    view = finder.findRequiredView(source, R.id.header, "field 'vHeader'");
    target.vHeader = view;
    view = finder.findRequiredView(source, R.id.content, "field 'vContent'");
    target.vContent = view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'vTabs'");
    target.vTabs = view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.imageView_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.imageView_cover, "field 'ivCover'");
    // Avatar and name both call entryCreator, so a tap on either reaches the same handler.
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar' and method 'entryCreator'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryCreator();
      }
    });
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
    view = finder.findRequiredView(source, R.id.textView_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.textView_content, "field 'tvContent'");
    // The like, comment and read counters share entryDetail and pass in the clicked view, which
    // lets the handler tell them apart.
    view = finder.findRequiredView(source, R.id.textView_like, "field 'tvLike' and method 'entryDetail'");
    target.tvLike = finder.castView(view, R.id.textView_like, "field 'tvLike'");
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
    // The like action calls onLike with no argument; the progress bar bound below as pbLike is a
    // separate field.
    view = finder.findRequiredView(source, R.id.textView_like_funtion, "field 'tvLikeFuntion' and method 'onLike'");
    target.tvLikeFuntion = finder.castView(view, R.id.textView_like_funtion, "field 'tvLikeFuntion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLike();
      }
    });
    view = finder.findRequiredView(source, R.id.phiz_keyboard, "field 'keyboard'");
    target.keyboard = finder.castView(view, R.id.phiz_keyboard, "field 'keyboard'");
    view = finder.findRequiredView(source, R.id.editText_input, "field 'edtInput'");
    target.edtInput = finder.castView(view, R.id.editText_input, "field 'edtInput'");
    view = finder.findRequiredView(source, R.id.button_phiz, "field 'btnPhiz'");
    target.btnPhiz = finder.castView(view, R.id.button_phiz, "field 'btnPhiz'");
    view = finder.findRequiredView(source, R.id.frame_input, "field 'vInput'");
    target.vInput = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'pbLike'");
    target.pbLike = finder.castView(view, R.id.progressBar, "field 'pbLike'");
    // The send button is both stored as a field and wired to send.
    view = finder.findRequiredView(source, R.id.button_send, "field 'btnSend' and method 'send'");
    target.btnSend = finder.castView(view, R.id.button_send, "field 'btnSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // Only a click listener is attached here; no field keeps this view, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.textView_comment_function, "method 'onComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComment();
      }
    });
  }

  /**
   * Nulls every field bound above, so the fragment holds no references to the destroyed views; the
   * listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.layout = null;
    target.vHeader = null;
    target.vContent = null;
    target.vTabs = null;
    target.viewPager = null;
    target.ivCover = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvLike = null;
    target.tvComment = null;
    target.tvRead = null;
    target.tvLikeFuntion = null;
    target.keyboard = null;
    target.edtInput = null;
    target.btnPhiz = null;
    target.vInput = null;
    target.indicator = null;
    target.pbLike = null;
    target.btnSend = null;
  }
}
