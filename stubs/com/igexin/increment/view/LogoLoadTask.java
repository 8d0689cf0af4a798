/* Stand-in for the Getui increment module's LogoLoadTask (com.igexin.increment.view): loads an app's logo from its URL
 * into the update dialog: position 0 the updated app, 1 to 4 the recommended ones. */
package com.igexin.increment.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class LogoLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final String logoUrl;
    private final int position;

    LogoLoadTask(String logoUrl, int position) {
        this.logoUrl = logoUrl;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return logoUrl == null ? null : IncrementDialogView.getHttpBitmap(logoUrl);
    }

    @Override
    protected void onPostExecute(Bitmap logo) {
        ImageView[] views = { IncrementDialogView.logoImageView, IncrementDialogView.recommendImageView1,
                IncrementDialogView.recommendImageView2, IncrementDialogView.recommendImageView3,
                IncrementDialogView.recommendImageView4 };
        if (logo != null && views[position] != null) {
            views[position].setImageBitmap(logo);
        }
    }
}
