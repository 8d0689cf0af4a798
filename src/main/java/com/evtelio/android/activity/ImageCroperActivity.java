package com.evtelio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.widget.KToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 按比例裁剪图片, 结果文件路径放在 Intent.getDataString()
 */
public class ImageCroperActivity extends BaseActivity {

    public static final int REQUEST_CODE = 10005;
    // scale 为 true 时, 裁剪结果的长边不超过这个尺寸
    private static final int OUTPUT_SIZE = 800;
    private static final int MAX_DECODE_SIZE = 2048;

    private CropView cropView;
    private boolean scale;

    public static void start(Activity activity, String path, int aspectX, int aspectY, boolean scale) {
        activity.startActivityForResult(getIntent(activity, path, aspectX, aspectY, scale), REQUEST_CODE);
    }

    public static void start(Fragment fragment, String path, int aspectX, int aspectY, boolean scale) {
        fragment.startActivityForResult(getIntent(fragment.getActivity(), path, aspectX, aspectY, scale), REQUEST_CODE);
    }

    private static Intent getIntent(Context context, String path, int aspectX, int aspectY, boolean scale) {
        Intent intent = new Intent(context, ImageCroperActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", scale);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        scale = intent.getBooleanExtra("scale", true);
        Bitmap bitmap = decode(intent.getStringExtra("path"));
        if (bitmap == null) {
            KToast.showToastText(this, R.string.error_image_data, 999);
            finish();
            return;
        }
        setTitle("裁剪图片");
        cropView = new CropView(this, bitmap, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        setContentView(cropView);

        getKindBar().setRightTitle("完成");
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void save() {
        Bitmap cropped = cropView.crop();
        if (scale && Math.max(cropped.getWidth(), cropped.getHeight()) > OUTPUT_SIZE) {
            float ratio = (float) OUTPUT_SIZE / Math.max(cropped.getWidth(), cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * ratio),
                    Math.round(cropped.getHeight() * ratio), true);
        }
        File file = new File(AppConfig.getTempDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            KToast.showToastText(this, R.string.error_image_data, 999);
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.parse(file.getAbsolutePath()));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 显示图片和裁剪框: 拖动框移动, 拖动框的右下角改变大小
     */
    private static class CropView extends View {

        private final Bitmap bitmap;
        private final float aspect;
        private final RectF imageRect = new RectF();
        private final RectF cropRect = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float cornerSize;
        private boolean resizing;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
            super(context);
            this.bitmap = bitmap;
            this.aspect = aspectY > 0 && aspectX > 0 ? (float) aspectX / aspectY : 1f;
            this.cornerSize = 48 * context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float fit = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * fit, ih = bitmap.getHeight() * fit;
            imageRect.set((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
            float cw = Math.min(iw, ih * aspect), ch = cw / aspect;
            cropRect.set(imageRect.centerX() - cw / 2f, imageRect.centerY() - ch / 2f,
                    imageRect.centerX() + cw / 2f, imageRect.centerY() + ch / 2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), cropRect.top, paint);
            canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
            canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(cropRect, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    resizing = Math.abs(lastX - cropRect.right) < cornerSize && Math.abs(lastY - cropRect.bottom) < cornerSize;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (resizing) {
                        float width = cropRect.width() + Math.max(dx, dy * aspect);
                        width = Math.max(cornerSize, Math.min(width,
                                Math.min(imageRect.right - cropRect.left, (imageRect.bottom - cropRect.top) * aspect)));
                        cropRect.right = cropRect.left + width;
                        cropRect.bottom = cropRect.top + width / aspect;
                    } else {
                        dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
                        dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
                        cropRect.offset(dx, dy);
                    }
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }

        Bitmap crop() {
            float ratio = bitmap.getWidth() / imageRect.width();
            int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * ratio));
            int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * ratio));
            int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * ratio));
            int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * ratio));
            return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
        }
    }
}
