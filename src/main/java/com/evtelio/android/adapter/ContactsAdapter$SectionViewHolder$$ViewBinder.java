/*
 * Binds the two text views of a ContactsAdapter.SectionViewHolder, the section header row, and
 * unbind sets them back to null. Both ids must exist in the header layout, or bind fails naming
 * the field.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class ContactsAdapter$SectionViewHolder$$ViewBinder<T extends ContactsAdapter.SectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.textView_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.textView_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.textView_count, "field 'tvCount'");
  }

  @Override public void unbind(T target) {
    target.tvDate = null;
    target.tvCount = null;
  }
}
