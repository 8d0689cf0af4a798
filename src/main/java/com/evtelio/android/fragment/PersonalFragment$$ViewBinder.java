/*
 * Binds PersonalFragment's views, a ButterKnife ViewBinder. bind finds six required views and
 * stores each in the target, casting where the field has a widget type. The two topic and
 * subscription frames get debounced click listeners that call the matching fragment methods.
 * unbind nulls the same six fields but leaves the listeners on their views.
 */
package com.evtelio.android.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class PersonalFragment$$ViewBinder<T extends com.evtelio.android.fragment.PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_my_topic, "field 'frameMyTopic' and method 'onMyTopicClick'");
    target.frameMyTopic = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, then calls doClick, which
    // forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyTopicClick();
      }
    });
    // Same pattern as the topic frame: stored as a plain View with a debounced click forwarded to
    // the fragment.
    view = finder.findRequiredView(source, R.id.frame_my_subscribe, "field 'frameMySubscribe' and method 'onMySubScribeClick'");
    target.frameMySubscribe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMySubScribeClick();
      }
    });
    // The remaining four views are stored without listeners, cast to the widget types of their
    // fields.
    view = finder.findRequiredView(source, R.id.textView_subscribe_count, "field 'tvSubscribeCount'");
    target.tvSubscribeCount = (TextView) finder.castView(view, R.id.textView_subscribe_count, "field 'tvSubscribeCount'");
    view = finder.findRequiredView(source, R.id.textView_topic_count, "field 'tvTopicCount'");
    target.tvTopicCount = (TextView) finder.castView(view, R.id.textView_topic_count, "field 'tvTopicCount'");
    view = finder.findRequiredView(source, R.id.frame_my_topic_list, "field 'frameMyTopicList'");
    target.frameMyTopicList = (LinearLayout) finder.castView(view, R.id.frame_my_topic_list, "field 'frameMyTopicList'");
    view = finder.findRequiredView(source, R.id.frame_tags, "field 'frameTags'");
    target.frameTags = (LinearLayout) finder.castView(view, R.id.frame_tags, "field 'frameTags'");
  }

  /**
   * Nulls the six fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.frameMyTopic = null;
    target.frameMySubscribe = null;
    target.tvSubscribeCount = null;
    target.tvTopicCount = null;
    target.frameMyTopicList = null;
    target.frameTags = null;
  }
}
