/*
 * Copies seven views from an inflated chat row into the fields of a ChatAdapter.PostTagHolder, and
 * clears them again later. bind must run before the holder's fields are used. unbind clears them
 * so the holder stops referencing that row's views.
 */
package com.evtelio.android.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.evtelio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatAdapter$PostTagHolder$$ViewBinder<T extends ChatAdapter.PostTagHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched by id with findRequiredView, which fails with an error naming the field
   * in the quoted description if the id is absent. castView then converts it to the field's
   * declared type and raises a similar error on a type mismatch.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'layout'");
    target.layout = finder.castView(view, R.id.swipeLayout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.textView_post_tag, "field 'tvPostTag'");
    target.tvPostTag = finder.castView(view, R.id.textView_post_tag, "field 'tvPostTag'");
    view = finder.findRequiredView(source, R.id.textView_post_count, "field 'tvPostCount'");
    target.tvPostCount = finder.castView(view, R.id.textView_post_count, "field 'tvPostCount'");
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.textView_tag_name, "field 'tvTagName'");
    target.tvTagName = finder.castView(view, R.id.textView_tag_name, "field 'tvTagName'");
    view = finder.findRequiredView(source, R.id.button_unsubscribe, "field 'btnUnsubscribe'");
    target.btnUnsubscribe = finder.castView(view, R.id.button_unsubscribe, "field 'btnUnsubscribe'");
    view = finder.findRequiredView(source, R.id.button_invisible, "field 'btnInvisible'");
    target.btnInvisible = finder.castView(view, R.id.button_invisible, "field 'btnInvisible'");
  }

  /**
   * Sets every field that bind filled back to null, so the holder must be bound again before use.
   */
  @Override public void unbind(T target) {
    target.layout = null;
    target.tvPostTag = null;
    target.tvPostCount = null;
    target.ivAvatar = null;
    target.tvTagName = null;
    target.btnUnsubscribe = null;
    target.btnInvisible = null;
  }
}
