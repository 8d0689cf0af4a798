/*
 * Binds the name text and invite button of a ContactsAdapter.ItemNoneViewHolder from an inflated
 * row, and unbind clears both fields. Both views are required, so a row layout lacking either id
 * fails at bind time.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class ContactsAdapter$ItemNoneViewHolder$$ViewBinder<T extends ContactsAdapter.ItemNoneViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.textView_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.button_invite, "field 'btnInvited'");
    target.btnInvited = finder.castView(view, R.id.button_invite, "field 'btnInvited'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.btnInvited = null;
  }
}
