/* Stand-in for the Getui increment module's ManageClickListener (com.igexin.increment.view): "管理此应用" opens the
 * system's page of the updated app. */
package com.igexin.increment.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.igexin.increment.data.AppInfo;

class ManageClickListener implements View.OnClickListener {

    ManageClickListener(AppInfo appinfo) {
    }

    @Override
    public void onClick(View v) {
        IncrementDialogView.context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + IncrementDialogView.pkgName)));
    }
}
