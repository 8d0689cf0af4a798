/*
 * Full-screen pager over a list of picture strings, opened for a result with the list, a start
 * index and one of three modes carried as intent extras. The mode picks the right-hand bar action:
 * NORMAL copies the current picture into the app's image directory, EDIT deletes pictures from the
 * list, and PREVIEW confirms and returns the first picture. mPictures is the one list that the
 * adapter shows, deletion shrinks and the EDIT result returns, and it is saved across recreation.
 * Leaving by back or by the left bar action always goes through setEditResult, which picks the
 * result from the mode before finishing.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.adapter.OriginalPictureAdapter;
import com.evtelio.android.data.bean.Post;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OriginalPictureActivity extends BaseActivity {

    /**
     * 普通模式，只起到浏览作用
     */
    public static final int MODE_NORMAL  = 1;

    /**
     * 编辑模式，用与管理，可删除图片
     */
    public static final int MODE_EDIT    = 2;

    /**
     * 预览模式，用在发布前，预览发布内容
     */
    public static final int MODE_PREVIEW = 3;

    /**
     * Used by every start overload, so callers match this screen's result by this code in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 10013;

    /**
     * Browses the post's media list read-only, starting at position.
     */
    public static final void start(Activity context, Post post, int position) {
        start(context, post.getMedia(), position, MODE_NORMAL);
    }

    /**
     * Wraps one picture in a single-item list opened at index 0.
     */
    public static final void start(Activity context, String picture) {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture);
        start(context, pictures, 0, MODE_NORMAL);
    }

    public static final void start(Activity context, List<String> pictures, int position) {
        start(context, pictures, position, MODE_NORMAL);
    }

    /**
     * editable true maps to MODE_EDIT, so the caller gets the pruned list back; false maps to
     * MODE_NORMAL.
     */
    public static final void start(Activity context, List<String> pictures, int position, boolean editable) {
        start(context, pictures, position, editable ? MODE_EDIT : MODE_NORMAL);
    }

    /**
     * All list-based Activity overloads end here. pictures must really be an ArrayList, since the
     * cast throws ClassCastException otherwise, and the extra keys must match the ones onCreate
     * reads.
     */
    public static final void start(Activity context, List<String> pictures, int position, int mode) {
        Intent i = new Intent(context, OriginalPictureActivity.class);
        i.putStringArrayListExtra("pictures", (ArrayList<String>) pictures);
        i.putExtra("position", position);
        i.putExtra("mode", mode);
        context.startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * Builds the same three extras directly instead of delegating, with a one-item list at
     * position 0.
     */
    public static final void start(Activity activity, String picture, int mode) {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture);
        Intent i = new Intent(activity, OriginalPictureActivity.class);
        i.putStringArrayListExtra("pictures", pictures);
        i.putExtra("position", 0);
        i.putExtra("mode", mode);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    public static final void start(Fragment fragment, String picture, int mode) {
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture);
        start(fragment, pictures, 0, mode);
    }

    /**
     * Started through the fragment, so the result arrives in the fragment's onActivityResult
     * rather than the host activity's. The same ArrayList cast rule applies.
     */
    public static final void start(Fragment fragment, List<String> pictures, int position, int mode) {
        Intent i = new Intent(fragment.getActivity(), OriginalPictureActivity.class);
        i.putStringArrayListExtra("pictures", (ArrayList<String>) pictures);
        i.putExtra("position", position);
        i.putExtra("mode", mode);
        fragment.startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * These defaults matter only if extras are missing, because onCreate overwrites all three.
     */
    private int mMode = MODE_NORMAL;
    /**
     * Shared by display, deletion and the EDIT result, and saved in onSaveInstanceState.
     */
    private ArrayList<String> mPictures;
    private int mPosition = 0;
    private KViewPager pager;
    private OriginalPictureAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved bundle wins over the intent, so deletions made before a recreation are kept
        // instead of reloading the original list.
        if (savedInstanceState == null) {
            mMode = getIntent().getIntExtra("mode", MODE_NORMAL);
            mPictures = getIntent().getStringArrayListExtra("pictures");
            mPosition = getIntent().getIntExtra("position", 0);
        } else {
            mMode = savedInstanceState.getInt("mode", MODE_NORMAL);
            mPictures = savedInstanceState.getStringArrayList("pictures");
            mPosition = savedInstanceState.getInt("position", 0);
        }

        // Configures the bar from mMode, so mMode must be read before this call.
        initKindBar();
        setContentView(R.layout.activity_original_picture);

        adapter = new OriginalPictureAdapter(this);
        adapter.setPictures(mPictures);
        pager = (KViewPager) findViewById(R.id.pager);

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(onChange);
        // Selects the page after setAdapter; updateIndex then titles it, e.g. position 2 of 5
        // gives "3/5".
        pager.setCurrentItem(mPosition);

        updateIndex();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mode", mMode);
        outState.putInt("position", mPosition);
        outState.putStringArrayList("pictures", mPictures);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, both keyed by the
        // simple class name.
        MobclickAgent.onPageStart(OriginalPictureActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OriginalPictureActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initKindBar() {
        // Any mode other than the three constants leaves the right action unset.
        switch (mMode) {
            case MODE_NORMAL:
                getKindBar().setRightTitle(R.string.action_save);
                getKindBar().setRightActionClick(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        save();
                    }
                });
                break;
            case MODE_EDIT:
                getKindBar().setRightTitle(R.string.action_delete);
                getKindBar().setRightActionClick(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        delete();
                    }
                });
                break;
            case MODE_PREVIEW:
                getKindBar().setRightTitle(R.string.action_done);
                getKindBar().setRightActionClick(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        send();
                    }
                });
                break;
            default:
                break;
        }

        // The left action ends the screen the same way the back key does.
        getKindBar().setLeftActionClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setEditResult();
            }
        });
    }

    /**
     * super is not called, because setEditResult finishes the activity itself after the result is
     * set.
     */
    @Override public void onBackPressed() {
        setEditResult();
    }

    protected void setEditResult() {
        // EDIT returns RESULT_OK with whatever pictures remain, possibly an empty list after the
        // last deletion.
        if (mMode == MODE_EDIT) {
            Intent data = new Intent();
            data.putExtra("pictures", mPictures);
            setResult(RESULT_OK, data);
        }

        // PREVIEW reports cancellation, since only send() returns OK in that mode; NORMAL sets no
        // result at all.
        if (mMode == MODE_PREVIEW) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void save() {
        // Resolves the current page's picture to a local file through ImageLoader and names the
        // copy after the file's MD5, so the same image keeps the same base name.
        File origin = ImageLoader.getImageFile(adapter.getItem(pager.getCurrentItem()));
        String prefix = AppConfig.getImageDir() + "/Quan-" + Util.md5FromFile(origin);
        String to = prefix + ".jpg";
        int i = 0;
        File saved = new File(to);
        // Appends a counter on name clashes: if Quan-<md5>.jpg exists, it tries Quan-<md5>-1.jpg,
        // then -2, and so on until a name is free.
        while (saved.exists()) {
            to = prefix + "-" + (++i) + ".jpg";
            saved = new File(to);
        }

        try {
            FileInputStream fis = new FileInputStream(origin);
            FileOutputStream fos = new FileOutputStream(saved);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fis.close();
            fos.close();

            KToast.makeToastText(this, getString(R.string.has_been_save_to)).show();

            // Asks the media scanner to index the new file so it appears in galleries.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(saved));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            KToast.makeToastText(this, getString(R.string.error_save_photo), 999).show();
        }
    }

    private void delete() {
        // The page index is captured now, before the dialog opens, and that index is the one
        // removed on confirm.
        final int position = pager.getCurrentItem();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_photo_question))
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                    // The delete action sits on the negative button; the other button has no
                    // listener and only dismisses the dialog.
                    @Override public void onClick(DialogInterface dialog, int which) {
                        mPictures.remove(position);
                        // Removing the last picture ends the screen and returns an empty list
                        // through setEditResult.
                        if (mPictures.size() == 0) {
                            setEditResult();
                        } else {
                            adapter.setPictures(mPictures);
                            adapter.notifyDataSetChanged();
                            // The adapter is set again so the pager rebuilds its pages for the
                            // shorter list.
                            pager.setAdapter(adapter);
                            // Stays on the same index, which now holds the next picture, unless
                            // the last one was removed. With 3 pictures and index 2 deleted, the
                            // size becomes 2 and the pager moves to index 1.
                            pager.setCurrentItem(position < mPictures.size() ? position : position - 1);
                            updateIndex();
                        }
                    }
                }).create().show();
    }

    /**
     * Confirms a preview by returning only the first picture under the singular "picture" key, so
     * mPictures must not be empty.
     */
    private void send() {
        Intent data = new Intent();
        data.putExtra("picture", mPictures.get(0));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The title is the 1-based current page over the adapter count, refreshed on each page
     * selection and after deletions.
     */
    private void updateIndex() {
        setTitle((pager.getCurrentItem() + 1) + "/" + adapter.getCount());
    }

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener onChange = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override public void onPageSelected(int position) {
            updateIndex();
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
    };
}
