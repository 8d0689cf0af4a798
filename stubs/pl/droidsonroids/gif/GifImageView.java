/* Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif). The served AAR's native GIF decoder
 * can't be loaded on the JVM that Robolectric runs the app on, so this ImageView shows the first frame of a GIF
 * resource (BitmapFactory decodes a GIF's first frame) as a GifDrawable; a resource that is no bitmap is shown as
 * ImageView shows it. As in the library, the android:src of a layout goes through setImageResource. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            setImageResource(src);
        }
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap firstFrame = BitmapFactory.decodeResource(getResources(), resId);
        if (firstFrame != null) {
            setImageDrawable(new GifDrawable(getResources(), firstFrame));
        } else {
            super.setImageResource(resId);
        }
    }
}
