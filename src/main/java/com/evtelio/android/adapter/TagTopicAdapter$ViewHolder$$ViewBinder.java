/*
 * Connects the cover image, the description and the three tag text fields of a TagTopicAdapter row
 * holder to their views by id, casting each view to the field's type; unbind clears those fields
 * again.
 */
package com.evtelio.android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class TagTopicAdapter$ViewHolder$$ViewBinder<T extends TagTopicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required, so a row layout that lacks any of these ids fails during binding, and
    // the quoted text names the field.
    view = finder.findRequiredView(source, R.id.imageView_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.imageView_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.textView_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.textView_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.textView_tag_1, "field 'tvTag1'");
    target.tvTag1 = finder.castView(view, R.id.textView_tag_1, "field 'tvTag1'");
    view = finder.findRequiredView(source, R.id.textView_tag_2, "field 'tvTag2'");
    target.tvTag2 = finder.castView(view, R.id.textView_tag_2, "field 'tvTag2'");
    view = finder.findRequiredView(source, R.id.textView_tag_3, "field 'tvTag3'");
    target.tvTag3 = finder.castView(view, R.id.textView_tag_3, "field 'tvTag3'");
  }

  /**
   * Clears all five fields that bind assigns.
   */
  @Override public void unbind(T target) {
    target.ivCover = null;
    target.tvDescription = null;
    target.tvTag1 = null;
    target.tvTag2 = null;
    target.tvTag3 = null;
  }
}
