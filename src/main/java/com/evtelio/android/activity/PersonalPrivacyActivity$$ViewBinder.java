/*
 * Binds the three privacy switches of PersonalPrivacyActivity to its fields by view id and clears
 * them again on unbind. findRequiredView throws, naming the quoted field, if an id is absent from
 * the layout.
 */
package com.evtelio.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;

// Generated code from Butter Knife. Do not modify!
public class PersonalPrivacyActivity$$ViewBinder<T extends com.evtelio.android.activity.PersonalPrivacyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_stealth_mode, "field 'swStealthMode'");
    // castView casts the found view to the field's declared SwitchCompat type, so a layout view of
    // another type fails here.
    target.swStealthMode = finder.castView(view, R.id.switch_stealth_mode, "field 'swStealthMode'");
    view = finder.findRequiredView(source, R.id.switch_show_same, "field 'swShowSame'");
    target.swShowSame = finder.castView(view, R.id.switch_show_same, "field 'swShowSame'");
    view = finder.findRequiredView(source, R.id.switch_show_chat_room, "field 'swShowChatRoom'");
    target.swShowChatRoom = finder.castView(view, R.id.switch_show_chat_room, "field 'swShowChatRoom'");
  }

  @Override public void unbind(T target) {
    target.swStealthMode = null;
    target.swShowSame = null;
    target.swShowChatRoom = null;
  }
}
