/*
 * Lets the user pick up to maxSelect images from the external image store, or take a new photo,
 * and returns the chosen paths to the host activity. A background task queries MediaStore newest
 * first, keeps only paths whose file exists, and adds them after a blank first entry that serves
 * as the camera cell. Check changes come back through onCheckedChanged. Single-select finishes at
 * once; multi-select updates a counter and waits for the done button. doResult runs each selected
 * path through PhotoUtils.getCorrectPhoto off the main thread and puts the new paths under "files"
 * in an Intent. It then sets that Intent as the activity's result and finishes the activity a
 * second later.
 */
package com.evtelio.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.adapter.ImageGridAdapter;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.PhotoUtils;
import com.evtelio.android.util.Task;
import com.evtelio.android.widget.KToast;

import java.io.File;
import java.util.ArrayList;

public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * onCreate reads maxSelect from these arguments, defaulting to 1 when the key is absent.
     */
    public static Fragment newInstance(int maxSelect) {

        Fragment fragment = new ImageGridFragment();

        Bundle args = new Bundle();

        args.putInt("maxSelect", maxSelect);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sent with the camera intent and checked again in onActivityResult.
     */
    public static final int REQUEST_CODE_CAMERA = 10012;

    /**
     * The name comes from the current time in milliseconds, so two calls within the same
     * millisecond give the same path.
     */
    public static String getPath() {
        return AppConfig.getCameraDir() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Returns the path the camera is asked to write, so the caller can read the photo when the
     * result comes back. This variant delivers that result to the fragment's onActivityResult.
     */
    public static String openCamera(Fragment fragment) {
        String path = getPath();
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        fragment.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        return path;
    }

    /**
     * Same as the fragment variant, but the result goes to the activity instead.
     */
    public static String openCamera(Activity activity) {
        String path = getPath();
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        return path;
    }

    private GridView mGridView;

    private ImageGridAdapter mAdapter;

    private Activity activity;

    private TextView count;
    private View done;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept for use by FilesTask and doResult, which run their callbacks after onCreate.
        activity = getActivity();

        mAdapter = new ImageGridAdapter(activity);

        mAdapter.setMaxSelect(getArguments().getInt("maxSelect", 1));

        mAdapter.setOnCheck(this);

        // Loading starts before any view exists; the grid receives this same adapter later in
        // onCreateView, so results still reach it.
        new FilesTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_image_grid, container, false);

        mGridView = (GridView) v.findViewById(R.id.gridView);

        mGridView.setOnItemClickListener(this);

        mGridView.setAdapter(mAdapter);

        count = (TextView) v.findViewById(R.id.count);

        // With at most one selectable image, the count and done bar are pointless and hidden,
        // since a single check finishes at once.
        if (mAdapter.getMaxSelect() <= 1) {
            v.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        }

        done = v.findViewById(R.id.done);

        done.setOnClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Position 0 is the blank camera entry added first in FilesTask.onPostExecute. Any other
        // cell toggles its check box by simulating a tap on it.
        if (position == 0) {
            camera_path = openCamera(this);
        } else {
            ImageGridAdapter.ViewHolder holder = (ImageGridAdapter.ViewHolder) v.getTag();
            holder.check.performClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // For single-select, any check change ends the screen immediately.
        if (mAdapter.getMaxSelect() == 1) {
            doResult();
        } else {
            count.setText(String.valueOf(mAdapter.getSelectes().size()));
        }
    }

    @Override
    public void onClick(View view) {
        // The done button does nothing but warn when no image is selected.
        if (mAdapter.getSelectes().size() == 0) {
            KToast.showToastText(activity, "至少选一张吧");
        } else {
            doResult();
        }
    }

    /**
     * Written when the camera opens, read when its result arrives.
     */
    private String camera_path;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            // Registering the photo in the media store runs on a Task so the gallery can see it.
            // Any exception or OutOfMemoryError is caught, so the result is still returned.
            new Task() {
                @Override
                public void run() {
                    try {
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(), camera_path, camera_path, camera_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {

                    }
                }
            }.execute();
            // The new photo is appended to the selection and inserted at index 1, just after the
            // camera cell, and the screen finishes at once. For example, with maxSelect 9 and two
            // images picked, the result holds three paths, the camera photo last.
            mAdapter.getSelectes().add(camera_path);
            mAdapter.insert(genEntity(camera_path), 1);
            doResult();
        }
    }

    private class FilesTask extends AsyncTask<Void, Void, ArrayList<ImageGridAdapter.Entity>> {

        @Override
        protected ArrayList<ImageGridAdapter.Entity> doInBackground(Void... voids) {

            ArrayList<ImageGridAdapter.Entity> files = new ArrayList<ImageGridAdapter.Entity>();

            if (activity != null) {

                String[] columns = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DATE_MODIFIED};

                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                // An empty image store makes moveToFirst false, leaving only the camera cell in
                // the grid.
                if (cursor.moveToFirst()) {

                    do {

                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                        // Rows whose file has been deleted are skipped.
                        if (new File(path).exists()) files.add(genEntity(path));

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            return files;
        }

        @Override
        protected void onPostExecute(ArrayList<ImageGridAdapter.Entity> entities) {
            super.onPostExecute(entities);
            // This blank entry must come first, since onItemClick treats position 0 as the camera.
            mAdapter.add(new ImageGridAdapter.Entity());
            for (ImageGridAdapter.Entity e : entities) mAdapter.add(e);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void doResult() {

        // Guards both the single-select path and the camera path, not only the done button.
        if (mAdapter.getSelectes() == null || mAdapter.getSelectes().size() == 0) {
            KToast.showToastText(activity, "至少选一张吧");
            return;
        }

        new AsyncTask<Void, Void, Intent>() {

            // Created on the main thread in onPreExecute and dismissed in onPostExecute, so the
            // user can't interact while photos are processed.
            ProgressDialog progress_dialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress_dialog = new ProgressDialog(activity);
                progress_dialog.setMessage(getString(R.string.wait));
                progress_dialog.setCancelable(false);
                progress_dialog.show();
            }

            @Override
            protected Intent doInBackground(Void... voids) {
                ArrayList<String> compressedFiles = new ArrayList<String>();
                for (int i = 0; i < mAdapter.getSelectes().size(); i++) {
                    String select = mAdapter.getSelectes().get(i);
                    // Null or empty selections are skipped, so the returned list can be shorter
                    // than the selection.
                    if (!TextUtils.isEmpty(select)) {
                        compressedFiles.add(PhotoUtils.getCorrectPhoto(new File(select)).getAbsolutePath());
                    }
                }
                Intent intent = new Intent();

                intent.putExtra("files", compressedFiles);

                return intent;
            }

            @Override
            protected void onPostExecute(final Intent intent) {
                super.onPostExecute(intent);
                progress_dialog.dismiss();

                // The result is set and the activity finished 1000 ms later, posted through the
                // done view.
                done.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        activity.setResult(Activity.RESULT_OK, intent);

                        activity.finish();
                    }
                }, 1000);
            }
        }.execute();
    }

    /**
     * A null path gives a null entity; otherwise the thumbnail path comes from
     * ImageLoader.getThumbPath.
     */
    private ImageGridAdapter.Entity genEntity(String path) {

        if (path == null) {
            return null;
        } else {

            ImageGridAdapter.Entity entity = new ImageGridAdapter.Entity();

            entity.path = path;

            entity.thumbnail = ImageLoader.getThumbPath(entity.path);

            return entity;
        }

    }

}
