/* Stand-in for the Getui increment module's NextClickListener (com.igexin.increment.view): "下次再说" closes the
 * update dialog. */
package com.igexin.increment.view;

import android.view.View;

import com.igexin.increment.data.AppInfo;

class NextClickListener implements View.OnClickListener {

    NextClickListener(AppInfo appinfo) {
    }

    @Override
    public void onClick(View v) {
        IncrementDialogView.activity.finish();
    }
}
