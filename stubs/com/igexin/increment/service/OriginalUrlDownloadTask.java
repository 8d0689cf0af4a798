/* Stand-in for the Getui increment module's OriginalUrlDownloadTask (com.igexin.increment.service): it calls the
 * update's original download URL (IncrementService.sendData), when the app info has one. */
package com.igexin.increment.service;

import android.os.AsyncTask;

import com.igexin.increment.data.AppInfo;

class OriginalUrlDownloadTask extends AsyncTask<Void, Void, Void> {

    private final AppInfo appInfo;

    OriginalUrlDownloadTask(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (appInfo != null && appInfo.getOriginalUrl() != null) {
            IncrementService.sendData(appInfo.getOriginalUrl(), IncrementService.DEFAULT_RETRY_TIMES);
        }
        return null;
    }
}
