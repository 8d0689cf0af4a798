/*
 * Connects the row views of a TopicChannelListAdapter.ViewHolder to its fields. ButterKnife.bind
 * in the holder's constructor finds this class by its name and calls bind with the item view as
 * source. unbind clears the same six fields.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

// Generated code from Butter Knife. Do not modify!
public class TopicChannelListAdapter$ViewHolder$$ViewBinder<T extends TopicChannelListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the row layout, and the description string
    // names the field in that error. castView then casts the view to the field's declared type.
    view = (View) finder.findRequiredView(source, R.id.textView_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.textView_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.textView_subTitle, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, R.id.textView_subTitle, "field 'tvSubTitle'");
    view = (View) finder.findRequiredView(source, R.id.textView_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.textView_info, "field 'tvInfo'");
    view = (View) finder.findRequiredView(source, R.id.textView_tag, "field 'tvTag'");
    target.tvTag = finder.castView(view, R.id.textView_tag, "field 'tvTag'");
    view = (View) finder.findRequiredView(source, R.id.imageView_check, "field 'check'");
    // check is declared as a plain View, so it is stored without a cast.
    target.check = view;
    view = (View) finder.findRequiredView(source, R.id.textView_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.textView_tips, "field 'tvTips'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvInfo = null;
    target.tvTag = null;
    target.check = null;
    target.tvTips = null;
  }
}
