/*
 * Butter Knife binder for TopicCountChooseView. bind finds the radio group and the four count
 * buttons in the source view and assigns them to the target's fields, and unbind clears those
 * fields.
 */
package com.evtelio.android.widget;

import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.evtelio.android.R;

public class TopicCountChooseView$$ViewBinder<T extends com.evtelio.android.widget.TopicCountChooseView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        view = finder.findRequiredView(source, R.id.radioGroup, "field 'rgChoose'");
        target.rgChoose = finder.castView(view, R.id.radioGroup, "field 'rgChoose'");
        // The order button_3 to button_6 gives indices 0–3, which the view's action turns into
        // counts 3–6. findRequiredView fails if any id is absent.
        target.rbtns = butterknife.ButterKnife.Finder.listOf(
            finder.<RadioButton>findRequiredView(source, R.id.button_3, "field 'rbtns'"),
            finder.<RadioButton>findRequiredView(source, R.id.button_4, "field 'rbtns'"),
            finder.<RadioButton>findRequiredView(source, R.id.button_5, "field 'rbtns'"),
            finder.<RadioButton>findRequiredView(source, R.id.button_6, "field 'rbtns'")
        );
    }

    @Override
    public void unbind(T target) {
        target.rgChoose = null;
        target.rbtns = null;
    }
}
