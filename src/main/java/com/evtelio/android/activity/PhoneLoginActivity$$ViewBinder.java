/*
 * Connects PhoneLoginActivity's layout views to the activity. bind looks up each required view in
 * the given source and stores the account field, password field and login button in the target's
 * fields. It also attaches debounced click listeners that forward to the target's login,
 * weiboLogin, wechatLogin and forgotPassword methods. unbind clears only the three stored fields,
 * and the listeners stay on their views.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class PhoneLoginActivity$$ViewBinder<T extends PhoneLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so each id used in
    // bind must exist in the layout the activity set.
    view = finder.findRequiredView(source, R.id.editText_account, "field 'edtAccount'");
    target.edtAccount = finder.castView(view, R.id.editText_account, "field 'edtAccount'");
    view = finder.findRequiredView(source, R.id.editText_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.editText_password, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.button_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = finder.castView(view, R.id.button_login, "field 'btnLogin'");
    // The view just cast into btnLogin also receives this listener, so one lookup serves both the
    // field and the login click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.login();
      }
    });
    // The Weibo, WeChat and forgot-password buttons are looked up only to attach listeners and are
    // not kept in any field.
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
    view = finder.findRequiredView(source, R.id.button_forgot_password, "method 'forgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.forgotPassword();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtAccount = null;
    target.edtPassword = null;
    target.btnLogin = null;
  }
}
