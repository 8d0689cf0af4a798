/* Stand-in for the Getui increment module's CloseClickListener (com.igexin.increment.view): the close button
 * closes the update dialog. */
package com.igexin.increment.view;

import android.view.View;

import com.igexin.increment.data.AppInfo;

class CloseClickListener implements View.OnClickListener {

    CloseClickListener(AppInfo appinfo) {
    }

    @Override
    public void onClick(View v) {
        IncrementDialogView.activity.finish();
    }
}
