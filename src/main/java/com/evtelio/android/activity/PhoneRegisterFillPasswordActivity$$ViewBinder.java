/*
 * Connects PhoneRegisterFillPasswordActivity's layout views to the activity. bind stores the
 * register button and password field in the target and attaches a debounced listener on the button
 * that calls onRegister. unbind nulls both fields. An id missing from the layout makes bind fail
 * with the quoted description.
 */
package com.evtelio.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;

public class PhoneRegisterFillPasswordActivity$$ViewBinder<T extends PhoneRegisterFillPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_register, "field 'btnRegister' and method 'onRegister'");
    target.btnRegister = finder.castView(view, R.id.button_register, "field 'btnRegister'");
    // The listener goes on the same view that was just cast into btnRegister.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.editText_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.editText_password, "field 'edtPassword'");
  }

  @Override public void unbind(T target) {
    target.btnRegister = null;
    target.edtPassword = null;
  }
}
