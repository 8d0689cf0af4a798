/*
 * Fills the picture, name, tips and mask view fields of a CreateTopicChannelAdapter.ViewHolder
 * from an inflated channel cell, and unbind sets them to null. The holder's constructor triggers
 * bind. Each view is required, so a missing id or wrong view type fails with an error naming the
 * field.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateTopicChannelAdapter$ViewHolder$$ViewBinder<T extends CreateTopicChannelAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_picture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.imageView_picture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.textView_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.textView_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.imageView_mask, "field 'ivMask'");
    target.ivMask = finder.castView(view, R.id.imageView_mask, "field 'ivMask'");
  }

  /**
   * After this the holder keeps no references to the cell's views until it is bound again.
   */
  @Override public void unbind(T target) {
    target.ivPicture = null;
    target.tvName = null;
    target.tvTips = null;
    target.ivMask = null;
  }
}
