/*
 * Connects the three views of a UserConstantKeyAdapter.ViewHolder. bind looks each view up by id
 * in the row and casts it to the field's type, failing if the id is absent. unbind sets all three
 * fields back to null.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class UserConstantKeyAdapter$ViewHolder$$ViewBinder<T extends UserConstantKeyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.textView_key, "field 'tvKey'");
    target.tvKey = (TextView) finder.castView(view, R.id.textView_key, "field 'tvKey'");
    view = (View) finder.findRequiredView(source, R.id.textView_key_first, "field 'tvKeyFirst'");
    target.tvKeyFirst = (TextView) finder.castView(view, R.id.textView_key_first, "field 'tvKeyFirst'");
    view = (View) finder.findRequiredView(source, R.id.imageView_bg, "field 'ivBg'");
    // The imageView_bg view in the row layout must be a CircleImageView, or castView fails.
    target.ivBg = (CircleImageView) finder.castView(view, R.id.imageView_bg, "field 'ivBg'");
  }

  @Override public void unbind(T target) {
    target.tvKey = null;
    target.tvKeyFirst = null;
    target.ivBg = null;
  }
}
