/*
 * Connects PhoneRegisterActivity's layout views to the activity. bind looks up the account field,
 * register button and region button and stores them in the target's fields. It then attaches
 * debounced listeners that forward clicks to register, chooseRegion, weiboLogin and wechatLogin.
 * An id missing from the layout makes bind fail with the quoted description. unbind nulls the
 * three stored fields and leaves the listeners on the views.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class PhoneRegisterActivity$$ViewBinder<T extends PhoneRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText_account, "field 'edtAccount'");
    target.edtAccount = finder.castView(view, R.id.editText_account, "field 'edtAccount'");
    // The register button and the region button are each stored in a field and also get a click
    // listener, using the same view reference.
    view = finder.findRequiredView(source, R.id.button_register, "field 'btnRegister' and method 'register'");
    target.btnRegister = finder.castView(view, R.id.button_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.button_choose_region_code, "field 'btnRegion' and method 'chooseRegion'");
    target.btnRegion = finder.castView(view, R.id.button_choose_region_code, "field 'btnRegion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.chooseRegion();
      }
    });
    // The Weibo and WeChat buttons are looked up only for their listeners, so unbind has nothing
    // of theirs to clear.
    view = finder.findRequiredView(source, R.id.button_weibo, "method 'weiboLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.weiboLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.button_wechat, "method 'wechatLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.wechatLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtAccount = null;
    target.btnRegister = null;
    target.btnRegion = null;
  }
}
