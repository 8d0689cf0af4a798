/* Stand-in for the Getui increment module's PackageAddReceiver (com.igexin.increment.service): when a package is
 * installed, the update dialog shows it can be opened. */
package com.igexin.increment.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.increment.view.IncrementDialogView;

class PackageAddReceiver extends BroadcastReceiver {

    PackageAddReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IncrementDialogView.changeInstallStatus(intent.getData().getSchemeSpecificPart());
    }
}
