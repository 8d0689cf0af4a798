/* Stand-in for the Getui increment module's WifiClickListener (com.igexin.increment.view): "WiFi下下载" closes the
 * update dialog (nothing schedules a download on Wi-Fi: the download SDK is a stand-in). */
package com.igexin.increment.view;

import android.view.View;

import com.igexin.increment.data.AppInfo;

class WifiClickListener implements View.OnClickListener {

    WifiClickListener(AppInfo appinfo) {
    }

    @Override
    public void onClick(View v) {
        IncrementDialogView.activity.finish();
    }
}
