/*
 * Fills the five view fields of a ContactsAdapter.ItemAlreadyViewHolder from an inflated contact
 * row, and clears them again on unbind. The holder calls ButterKnife.bind in its constructor,
 * which leads here, so the fields are ready before getView uses them.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactsAdapter$ItemAlreadyViewHolder$$ViewBinder<T extends ContactsAdapter.ItemAlreadyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id or a view of the wrong type fails with an error
    // naming the field instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.textView_active, "field 'tvActive'");
    target.tvActive = finder.castView(view, R.id.textView_active, "field 'tvActive'");
    view = finder.findRequiredView(source, R.id.textView_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.textView_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.button_chat, "field 'btnChat'");
    target.btnChat = finder.castView(view, R.id.button_chat, "field 'btnChat'");
  }

  /**
   * Nulls each bound field so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.tvActive = null;
    target.tvPhone = null;
    target.btnChat = null;
  }
}
