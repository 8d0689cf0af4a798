/*
 * Provides a screen where the user places a picture inside a wrap view, lays editable text over
 * it, and returns the composed image to the caller. The picture can come from the built-in sticker
 * pager, the camera, the gallery, another screen, or a url passed through start. setSticker shows
 * the picture and turns on the done action through hasSet. The done action calls displayPreview,
 * which draws the wrap into a bitmap, shows it for confirmation, writes it as a PNG and finishes
 * with the file uri as the result. The two touch listeners share the parent, text and move views:
 * one drags the text block or starts editing on a tap, the other resizes the text; inner keeps
 * handle touches away from the drag listener.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Task;
import com.evtelio.android.widget.AutoScaleTextView;
import com.evtelio.android.widget.IndicatorView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KeyboardMonitorLayout;

import java.io.FileOutputStream;

/**
 * Graffiti operation.
 */
public class GraffitiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code callers start this screen with, so the saved image uri comes back to their
     * onActivityResult under this value.
     */
    public static final int REQUEST_CODE = 10004;

    /**
     * Preview drawables shown in the sticker pager; entry i pairs with entry i of InternalSticky,
     * which is the drawable applied when that preview is tapped. Both arrays hold 12 entries,
     * giving 6 pages of 2.
     */
    private static final int[] InternalStickyPreview = new int[]{
            R.drawable.sticky_perview_1, R.drawable.sticky_perview_2,
            R.drawable.sticky_perview_3, R.drawable.sticky_perview_4,
            R.drawable.sticky_perview_5, R.drawable.sticky_perview_6,
            R.drawable.sticky_perview_7, R.drawable.sticky_perview_8,
            R.drawable.sticky_perview_9, R.drawable.sticky_perview_10,
            R.drawable.sticky_perview_11, R.drawable.sticky_perview_12,
    };
    /**
     * Full-size drawables, stored as the tag of each preview view and applied to the picture on
     * tap.
     */
    private static final int[] InternalSticky = new int[]{
            R.drawable.sticky_1, R.drawable.sticky_2,
            R.drawable.sticky_3, R.drawable.sticky_4,
            R.drawable.sticky_5, R.drawable.sticky_6,
            R.drawable.sticky_7, R.drawable.sticky_8,
            R.drawable.sticky_9, R.drawable.sticky_10,
            R.drawable.sticky_11, R.drawable.sticky_12,
    };
    private static final int[] StickyChoose = new int[]{
            R.string.graffiti_choose_camera, R.string.graffiti_choose_library, R.string.graffiti_choose_internet,
    };

    /**
     * The sticky can be move.
     */
    private View move = null;
    /**
     * The text will input.
     */
    private AutoScaleTextView text = null;
    /**
     * The button will add sticker.
     */
    private Button btnAdd = null;
    /**
     * True once a picture is in place; it decides whether the done action in the kind bar is
     * enabled.
     */
    private boolean hasSet = false;
    /**
     * The image displayed in graffiti wrap.
     */
    private ImageView picture = null;
    /**
     * Container of the text, moved by translation while the user drags the text.
     */
    private View parent;

    /**
     * The dialog shown while loading or sending the picture.
     */
    private ProgressDialog dialog = null;
    /**
     * Wrap view that is rendered into the result bitmap; its current size sets the bitmap size.
     */
    private View graffiti;
    private KeyboardMonitorLayout layout;
    /**
     * Page indicator kept in step with vpStickers through the adapter's onPageSelected.
     */
    private IndicatorView indicator;
    private ViewPager vpStickers;

    /**
     * The path of the image taken by the camera.
     */
    private String imagePath;

    /**
     * The first tap on the text clears its initial content once; later taps keep whatever was
     * typed.
     */
    private boolean firstTouch = true;

    /**
     * Start {@link GraffitiActivity}.
     *
     * @param fragment start activity
     */
    public static void start(Fragment fragment) {
        // A null url makes onCreate skip preloading a picture.
        start(fragment, null);
    }

    /**
     * Start {@link GraffitiActivity}.
     *
     * @param fragment start activity
     */
    public static void start(Fragment fragment, String url) {
        Intent intent = new Intent(fragment.getActivity(), GraffitiActivity.class);
        // onCreate reads this extra back; the saved image comes back to the fragment's
        // onActivityResult.
        intent.putExtra("url", url);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Start {@link GraffitiActivity}.
     *
     * @param activity start activity
     */
    public static void start(Activity activity) {
        start(activity, null);
    }

    /**
     * Start {@link GraffitiActivity}.
     *
     * @param activity start activity
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, GraffitiActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs while hasSet is still false, so the done action starts disabled.
        initKindBar();

        layout = (KeyboardMonitorLayout) View.inflate(this, R.layout.activity_graffiti, null);
        setContentView(layout);

        // The view fields stay null until initView runs, so the listeners can only be attached
        // after it.
        initView();
        text.setOnTouchListener(mOnTouchListener);
        move.setOnTouchListener(mMoveTouchListener);

        btnAdd.setOnClickListener(this);
        dialog = new ProgressDialog(this);

        // 12 built-in stickers shown two per page give 6 indicator dots, matching the adapter's
        // getCount.
        indicator.setTotal(InternalSticky.length / 2);
        indicator.setResource(R.drawable.indicator_active, R.drawable.indicator_normal);
        StickersAdapter stickersAdapter = new StickersAdapter(this);
        vpStickers.setAdapter(stickersAdapter);
        // The adapter is also the page-change listener, so the indicator follows swipes.
        vpStickers.addOnPageChangeListener(stickersAdapter);

        // Null when the screen was started without a url.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            setSticker(url);
        }
    }

    private void initView() {
        picture = (ImageView) findViewById(R.id.picture);
        btnAdd = (Button) findViewById(R.id.button_add);
        graffiti = findViewById(R.id.wrap);
        move = findViewById(R.id.move);
        text = (AutoScaleTextView) findViewById(R.id.text);
        parent = findViewById(R.id.text_parent);
        vpStickers = (ViewPager) findViewById(R.id.viewPager_stickers);
        indicator = (IndicatorView) findViewById(R.id.indicator);
    }

    /**
     * init the kind bar
     */
    private void initKindBar() {
        getKindBar().setRightTitle(R.string.action_done);
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPreview();
            }
        });
        getKindBar().setRightActionEnable(hasSet);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add:
                showChooseStickyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The touch listener of {@link #text}.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        private float firstX = 0;
        private float firstY = 0;
        private boolean drag = false;
        private float downX = 0;
        private float downY = 0;
        private float diffX = 0;
        private float diffY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on the resize handle return false unconsumed so this listener never drags
            // the text for them; the handle's own listener resizes instead.
            if (inner(event)) {
                return false;
            }

            switch (event.getAction()) {
                // Stores the start point for tap detection, the last pointer point for
                // step-by-step deltas and the parent's current translation as the base. Returning
                // true keeps the rest of the gesture coming to this listener.
                case MotionEvent.ACTION_DOWN:
                    drag = false;
                    text.clearFocus();

                    firstX = event.getRawX();
                    firstY = event.getRawY();
                    downX = event.getRawX();
                    downY = event.getRawY();

                    diffX = parent.getTranslationX();
                    diffY = parent.getTranslationY();
                    return true;
                case MotionEvent.ACTION_UP:
                    // a small movement counts as a tap that starts editing
                    if ((Math.abs(event.getRawX() - firstX) < 5) && (Math.abs(event.getRawY() - firstY) < 5)) {
                        // Less than 5 pixels on both axes is a tap; for example, a release 3 px
                        // right and 2 px down of the press still opens the keyboard.
                        drag = false;
                        if (firstTouch) {
                            firstTouch = false;
                            text.setText("");
                        }

                        text.requestFocus();
                        KeyboardMonitorLayout.showKeyboard(text);
                    } else {
                        // Any larger movement was a drag, so the release is consumed and the text
                        // is not focused.
                        drag = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    drag = true;
                    // Adds the movement since the previous event to the translation. For example,
                    // base translation 40 and a move from raw x 100 to 110 gives diffX 50; downX
                    // then becomes 110, so the next event adds only its own new step.
                    diffX += event.getRawX() - downX;
                    diffY += event.getRawY() - downY;

                    parent.setPivotX(event.getRawX());
                    parent.setPivotY(event.getRawY());

                    parent.setTranslationX(diffX);
                    parent.setTranslationY(diffY);

                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
            }

            // True after any movement consumes the event; false after a tap lets the text view
            // handle the touch itself.
            return drag;
        }
    };

    /**
     * The touch listener of {@link #move}.
     */
    private View.OnTouchListener mMoveTouchListener = new View.OnTouchListener() {

        private float downX = 0;
        private float downY = 0;
        private float diffX = 0;
        private float diffY = 0;
        // Bounds of the handle after the current step, passed to layout.
        private int left;
        private int top;
        private int right;
        private int bottom;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the start point is recorded here; the handle moves on ACTION_MOVE.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    LogUtils.d("Touch", "downX:" + downX + " downY:" + downY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The text's helper is enabled only while the handle is dragged and disabled
                    // again on ACTION_UP.
                    text.getHelper().setEnabled(true);

                    // The handle moves by the step since the last event. The text keeps its left
                    // and top and grows its right and bottom by the same step, so dragging the
                    // handle 20 px right widens the text by 20 px.
                    diffX = event.getRawX() - downX;
                    diffY = event.getRawY() - downY;
                    left = (int) (v.getLeft() + diffX);
                    top = (int) (v.getTop() + diffY);
                    right = (int) (v.getRight() + diffX);
                    bottom = (int) (v.getBottom() + diffY);
                    v.layout(left, top, right, bottom);
                    text.layout(text.getLeft(), text.getTop(),
                            text.getRight() + (int) diffX,
                            text.getBottom() + (int) diffY);
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Makes the new laid-out size the text's explicit width and height, and caps
                    // its lines at the current line count.
                    text.setWidth(text.getWidth());
                    text.setHeight(text.getHeight());
                    text.getHelper().setMaxLines(text.getLineCount());
                    break;
                case MotionEvent.ACTION_UP:
                    text.getHelper().setEnabled(false);
                    break;
            }
            // Every handle event is consumed, so the full gesture always reaches this listener.
            return true;
        }
    };

    /**
     * If the event in {@link #move} then we needn't handle it.
     *
     * @param event the event
     * @return true if inner the move
     */
    public boolean inner(MotionEvent event) {
        // The bounds check is strict, so a touch exactly on the handle's edge counts as outside.
        int[] loc = new int[2];
        move.getLocationInWindow(loc);
        return event.getRawX() > loc[0]
                && event.getRawX() < loc[0] + move.getWidth()
                && event.getRawY() > loc[1]
                && event.getRawY() < loc[1] + move.getHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled picks leave the picture unchanged.
        if (resultCode == RESULT_OK) {
            // Results under 10007 carry a url in the "Extra.URL" extra and are applied directly;
            // every other OK result goes to ChooseImageController.
            if (requestCode == 10007) {
                String url = data.getStringExtra("Extra.URL");
                setSticker(url);
                return;
            }
            // imagePath is the camera target kept by showChooseStickyDialog, needed to find a
            // photo the camera just took.
            ChooseImageController.onActivityResult(requestCode, resultCode, data, imagePath, this, new ChooseImageController.OnImageHandleListener() {
                @Override
                public void onHandled(String uri) {
                    setSticker(uri);
                }
            });
        }
    }

    private void showChooseStickyDialog() {
        // The item index picks the source: 0 camera, 1 gallery, 2 InstraGraffitiActivity. All
        // three return through onActivityResult.
        new AlertDialog.Builder(this).setItems(R.array.graffiti_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The returned path is kept so onActivityResult can locate the captured
                        // file.
                        imagePath = ChooseImageController.chooseImageFromCamera(GraffitiActivity.this);
                        break;
                    case 1:
                        ChooseImageController.chooseImageFromGallery(GraffitiActivity.this);
                        break;
                    case 2:
                        InstraGraffitiActivity.start(GraffitiActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }).show();

    }

    /**
     * Set the sticker of graffiti from an image uri.
     *
     * @param url uri
     */
    private void setSticker(String url) {
        hasSet = true;

        findViewById(R.id.tips).setVisibility(View.GONE);
        // Shows the text container once a picture is chosen.
        parent.setVisibility(View.VISIBLE);
        ImageLoader.load(url, picture, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // The done action stays disabled while the image downloads, so an unfinished
                // picture cannot be captured.
                hasSet = false;
                getKindBar().setRightActionEnable(hasSet);
                dialog.setMessage(getString(R.string.loading));
                dialog.show();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // On failure hasSet stays false from onLoadingStarted, so the done action remains
                // disabled.
                KToast.showToastText(GraffitiActivity.this, R.string.error_download);
                dialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                hasSet = true;
                getKindBar().setRightActionEnable(hasSet);
                dialog.dismiss();
            }
        });

        // Re-applies hasSet after the load has been started, so the action shows whatever the
        // callbacks have set by then.
        getKindBar().setRightActionEnable(hasSet);
    }

    /**
     * Set the sticker of graffiti via the internal resources.
     *
     * @param src id
     */
    private void setSticker(Integer src) {
        // A bundled drawable is set at once, so the done action can be enabled right away.
        hasSet = true;
        findViewById(R.id.tips).setVisibility(View.GONE);
        ((View) text.getParent()).setVisibility(View.VISIBLE);

        picture.setImageResource(src);

        getKindBar().setRightActionEnable(hasSet);

        // Asks for the options menu to be rebuilt after the change.
        supportInvalidateOptionsMenu();
    }

    /**
     * Display a preview of the graffiti image and, on confirm, save it and return its uri as the result.
     */
    private void displayPreview() {
        // Hides the editing look (text disabled, its background removed, handle hidden) so only
        // the picture and text are drawn into the bitmap. Both dialog buttons restore it.
        text.setEnabled(false);
        text.setBackgroundResource(0);
        move.setVisibility(View.INVISIBLE);

        // The bitmap matches the wrap's pixel size; at 4 bytes per ARGB_8888 pixel a 1080x1080
        // wrap takes about 4.7 MB.
        final Bitmap bitmap = Bitmap.createBitmap(graffiti.getWidth(), graffiti.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        graffiti.draw(canvas);
        ImageView result = new ImageView(this);
        result.setImageBitmap(bitmap);

        // Not cancelable, so the user must press a button, and each button restores the editing
        // look.
        new AlertDialog.Builder(this).setView(result).setCancelable(false)
                .setPositiveButton(R.string.post_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dialog.setMessage(getString(R.string.sending));
                        dialog.show();

                        // The file is written inside a Task; every UI change from it goes through
                        // runOnUiThread.
                        new Task() {
                            public void run() {
                                try {
                                    // The current time in milliseconds keeps names distinct
                                    // between saves in the temp directory.
                                    String str = AppConfig.getTempDir() + "/graffiti_" + System.currentTimeMillis() + ".png";
                                    FileOutputStream out = new FileOutputStream(str);
                                    try {
                                        // PNG is lossless, so the quality value 100 is ignored by
                                        // compress.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    } finally {
                                        // Closes the stream even when compress throws.
                                        out.close();
                                    }

                                    String imageFilePath = str;
                                    // The saved file's uri becomes the result data that finish
                                    // hands back to the caller under REQUEST_CODE.
                                    String imageUri = Uri.fromFile(new java.io.File(imageFilePath)).toString();
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(imageUri));
                                    setResult(RESULT_OK, intent);

                                    finish();
                                } catch (Exception e) {
                                    // Any failure shows a toast and leaves the screen open; the
                                    // finally block still runs.
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            KToast.showToastText(GraffitiActivity.this, "send graffiti failed", 999);
                                        }
                                    });
                                    return;
                                } finally {
                                    // Runs on both success and failure, dismissing the progress
                                    // dialog and restoring the editing look.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            text.setBackgroundResource(R.drawable.graffiti_input_bg);
                                            move.setVisibility(View.VISIBLE);
                                            text.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        }.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling only restores the editing look; the preview bitmap is
                        // dropped.
                        text.setBackgroundResource(R.drawable.graffiti_input_bg);
                        move.setVisibility(View.VISIBLE);
                        text.setEnabled(true);
                    }
                }).show();
    }

    private View.OnClickListener stickyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the full-size drawable set in instantiateItem; the Integer type selects
            // the resource overload of setSticker rather than the url one.
            Integer resId = (Integer) v.getTag();
            setSticker(resId);
        }
    };

    /**
     * Builds each pager page as a horizontal row of two previews; it also moves the indicator when
     * a page is selected.
     */
    private class StickersAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private Context context;
        private int padding;

        public StickersAdapter(Context context) {
            this.context = context;
            padding = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
        }

        @Override
        public int getCount() {
            // 12 previews / 2 per page = 6 pages; with an odd count the last preview would not be
            // shown.
            return InternalStickyPreview.length / 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so equality with the view
            // is the match.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout.LayoutParams imageParam =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on both children, which share this params object, splits the row width
            // equally.
            imageParam.weight = 1;

            ImageView sticker1 = new ImageView(context);
            sticker1.setLayoutParams(imageParam);
            sticker1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            sticker1.setOnClickListener(stickyClickListener);
            sticker1.setPadding(padding, padding, padding, padding);
            // Page p shows entries 2p and 2p+1; page 2 shows indices 4 and 5.
            sticker1.setTag(InternalSticky[position * 2]);
            sticker1.setImageResource(InternalStickyPreview[position * 2]);
            linearLayout.addView(sticker1);

            ImageView sticker2 = new ImageView(context);
            sticker2.setLayoutParams(imageParam);
            sticker2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            sticker2.setOnClickListener(stickyClickListener);
            sticker2.setPadding(padding, padding, padding, padding);
            sticker2.setTag(InternalSticky[position * 2 + 1]);
            sticker2.setImageResource(InternalStickyPreview[position * 2 + 1]);
            linearLayout.addView(sticker2);

            container.addView(linearLayout);

            return linearLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the indicator dot to the newly selected page.
            indicator.setIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
