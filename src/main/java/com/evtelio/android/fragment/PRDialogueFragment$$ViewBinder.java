/*
 * Binds PRDialogueFragment's views, a ButterKnife ViewBinder. bind looks up each required view by
 * id in source, casts it where the field has a widget type and assigns it to the target. It also
 * attaches a touch listener to the input-wrap mask that forwards to the fragment. The string
 * passed with each lookup names the field or method it serves. unbind nulls the assigned fields,
 * so they must not be used after it runs.
 */
package com.evtelio.android.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.ChatMediaKeyboard;
import com.evtelio.android.widget.SquareImageView;

public class PRDialogueFragment$$ViewBinder<T extends com.evtelio.android.fragment.PRDialogueFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused as scratch for every lookup.
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.connect_state, "field 'connectState'");
    target.connectState = (TextView) finder.castView(view, R.id.connect_state, "field 'connectState'");
    view = finder.findRequiredView(source, R.id.frame_add_friend, "field 'vAddFriend'");
    // Stored without a cast because the field is a plain View.
    target.vAddFriend = view;
    view = finder.findRequiredView(source, R.id.button_add_friend, "field 'btnAddFriend'");
    target.btnAddFriend = (Button) finder.castView(view, R.id.button_add_friend, "field 'btnAddFriend'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.phiz_keyboard, "field 'phizes'");
    target.phizes = (ChatMediaKeyboard) finder.castView(view, R.id.phiz_keyboard, "field 'phizes'");
    view = finder.findRequiredView(source, R.id.switcher, "field 'switcher'");
    target.switcher = (ImageButton) finder.castView(view, R.id.switcher, "field 'switcher'");
    view = finder.findRequiredView(source, R.id.input, "field 'input'");
    target.input = (EditText) finder.castView(view, R.id.input, "field 'input'");
    view = finder.findRequiredView(source, R.id.phiz, "field 'phiz'");
    target.phiz = (ImageView) finder.castView(view, R.id.phiz, "field 'phiz'");
    view = finder.findRequiredView(source, R.id.voice, "field 'voice'");
    target.voice = (Button) finder.castView(view, R.id.voice, "field 'voice'");
    view = finder.findRequiredView(source, R.id.send, "field 'send'");
    target.send = (Button) finder.castView(view, R.id.send, "field 'send'");
    view = finder.findRequiredView(source, R.id.media, "field 'media'");
    target.media = (ImageButton) finder.castView(view, R.id.media, "field 'media'");
    view = finder.findRequiredView(source, R.id.silence, "field 'silence'");
    target.silence = (ImageView) finder.castView(view, R.id.silence, "field 'silence'");
    view = finder.findRequiredView(source, R.id.imageView_avatar, "field 'ivAvatar'");
    target.ivAvatar = (SquareImageView) finder.castView(view, R.id.imageView_avatar, "field 'ivAvatar'");
    // This view is not kept in any field; only its listener ties it to the target.
    view = finder.findRequiredView(source, R.id.input_wrap_mask, "method 'onInputWrapMaskTouch'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment method's boolean result is returned as the listener's, which decides
        // whether the touch is consumed.
        return target.onInputWrapMaskTouch();
      }
    });
  }

  /**
   * Clears the fourteen fields assigned in bind; the mask's touch listener stays attached to its
   * view.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.connectState = null;
    target.vAddFriend = null;
    target.btnAddFriend = null;
    target.time = null;
    target.phizes = null;
    target.switcher = null;
    target.input = null;
    target.phiz = null;
    target.voice = null;
    target.send = null;
    target.media = null;
    target.silence = null;
    target.ivAvatar = null;
  }
}
