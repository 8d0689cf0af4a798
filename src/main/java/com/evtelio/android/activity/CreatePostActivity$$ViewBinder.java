/*
 * Copies each view that CreatePostActivity's layout must contain into the matching field of the
 * activity, and clears those fields again on unbind. bind finds every view by its resource id
 * through the given finder and casts it to the field's type. unbind nulls the same ten fields so
 * the activity no longer holds its views.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class CreatePostActivity$$ViewBinder<T extends com.evtelio.android.activity.CreatePostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field description when the id is absent, so any layout
    // used with this activity must contain all ten ids.
    view = finder.findRequiredView(source, R.id.editText_content, "field 'edtContent'");
    target.edtContent = finder.castView(view, R.id.editText_content, "field 'edtContent'");
    view = finder.findRequiredView(source, R.id.imageView_picture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.imageView_picture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.textView_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.textView_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.frame_sync, "field 'frameSync'");
    // frameSync and frameTag are plain View fields, so the found view is assigned without a cast.
    target.frameSync = view;
    view = finder.findRequiredView(source, R.id.switch_sync, "field 'switchSync'");
    target.switchSync = finder.castView(view, R.id.switch_sync, "field 'switchSync'");
    view = finder.findRequiredView(source, R.id.frame_tag, "field 'frameTag'");
    target.frameTag = view;
    view = finder.findRequiredView(source, R.id.editText_tag, "field 'edtTag'");
    target.edtTag = finder.castView(view, R.id.editText_tag, "field 'edtTag'");
    view = finder.findRequiredView(source, R.id.textView_tag_count, "field 'tvTagCount'");
    target.tvTagCount = finder.castView(view, R.id.textView_tag_count, "field 'tvTagCount'");
    view = finder.findRequiredView(source, R.id.listView_local_tag, "field 'lvLocalTags'");
    target.lvLocalTags = finder.castView(view, R.id.listView_local_tag, "field 'lvLocalTags'");
    view = finder.findRequiredView(source, R.id.listView_remote_tag, "field 'lvRemoteTags'");
    target.lvRemoteTags = finder.castView(view, R.id.listView_remote_tag, "field 'lvRemoteTags'");
  }

  @Override public void unbind(T target) {
    // Nulls exactly the fields that bind sets, in the same order; a field added to one method has
    // to be added to the other as well.
    target.edtContent = null;
    target.ivPicture = null;
    target.tvCount = null;
    target.frameSync = null;
    target.switchSync = null;
    target.frameTag = null;
    target.edtTag = null;
    target.tvTagCount = null;
    target.lvLocalTags = null;
    target.lvRemoteTags = null;
  }
}
