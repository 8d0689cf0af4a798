/* Stand-in for the Getui increment module's ClickDownListener (com.igexin.increment.view): "more" in the update
 * dialog shows or hides its list of further operations and recommended apps. */
package com.igexin.increment.view;

import android.view.View;

class ClickDownListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        View list = IncrementDialogView.clickListLinearLayout;
        list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
