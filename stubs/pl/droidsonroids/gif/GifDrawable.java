/* Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif). The served AAR
 * (pl.droidsonroids.gif:android-gif-drawable:1.1.17) decodes GIFs in its native library, which can't be loaded on
 * the JVM that Robolectric runs the app on, so this stand-in holds the first frame of the GIF as a plain bitmap
 * (no animation). The members the app calls: stop() (nothing runs) and recycle(), after which, as in the library,
 * the drawable draws nothing. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    GifDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    public void stop() {
    }

    public void recycle() {
        getBitmap().recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!getBitmap().isRecycled()) {
            super.draw(canvas);
        }
    }
}
