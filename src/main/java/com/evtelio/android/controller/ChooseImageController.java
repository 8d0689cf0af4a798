/*
 * Starts image picking from either the gallery or the camera, using a dialog or a direct call,
 * then turns the result into a corrected image file for a listener. The camera target path is made
 * in advance and returned to the caller. The caller has to keep that path and pass it back to
 * onActivityResult, because a camera result is read from that path and not from the result intent.
 * init must run first so the dialog has its two labels.
 */
package com.evtelio.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.evtelio.android.R;
import com.evtelio.android.fragment.PersonalFragment;
import com.evtelio.android.util.PhotoUtils;
import com.evtelio.android.widget.KToast;

import java.io.File;

public class ChooseImageController {

    public static final int REQUEST_CODE_GALLERY = 101;
    public static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Labels for the chooser dialog, filled by init in order camera, album; the item index chosen
     * is matched against that order in showImageChooser.
     */
    private static String[] Items = new String[2];

    public static void init(Context context) {
        Items[0] = context.getString(R.string.photo_camera);
        Items[1] = context.getString(R.string.photo_album);
    }

    public static void chooseImageFromGallery(Activity activity) {
        Intent intentGallery = FileUtils.createGetImageIntent();
        activity.startActivityForResult(intentGallery, REQUEST_CODE_GALLERY);
    }

    /**
     * The fragment overload starts the request through the fragment, so the result is delivered to
     * the fragment's onActivityResult.
     */
    public static void chooseImageFromGallery(Fragment fragment) {
        Intent intentGallery = FileUtils.createGetImageIntent();
        fragment.startActivityForResult(intentGallery, REQUEST_CODE_GALLERY);
    }

    public static String chooseImageFromCamera(Activity activity) {
        String path = getPath();
        chooseImageFromCamera(activity, path);
        return path;
    }

    /**
     * Asks the camera app to write the photo to the given file through EXTRA_OUTPUT. The path is
     * returned so it can be stored for onActivityResult.
     */
    public static String chooseImageFromCamera(Activity activity, String path) {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        return path;
    }

    public static String chooseImageFromCamera(Fragment fragment) {
        String path = getPath();
        chooseImageFromCamera(fragment, path);
        return path;
    }

    public static String chooseImageFromCamera(Fragment fragment, String path) {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        fragment.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        return path;
    }

    /**
     * Builds a name in the public DCIM directory from the current time in milliseconds, such as
     * <DCIM>/<millis>.jpg. Two calls in the same millisecond give the same path.
     */
    public static String getPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The path is created and returned before the user picks anything. It is only used if "camera"
     * is chosen; cancelling the dialog or picking the gallery leaves it unused.
     */
    public static String showImageChooser(final Activity activity) {
        final String path = getPath();

        new AlertDialog.Builder(activity).setCancelable(true)
                .setItems(Items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://相机
                                chooseImageFromCamera(activity, path);
                                break;
                            case 1://文件夹
                                chooseImageFromGallery(activity);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
        return path;
    }

    /**
     * Same as the activity version, but results go to the given fragment, and the fragment's
     * activity hosts the dialog.
     */
    public static String showImageChooser(final PersonalFragment fragment) {
        final String path = getPath();

        new AlertDialog.Builder(fragment.getActivity()).setCancelable(true)
                .setItems(Items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://相机
                                chooseImageFromCamera(fragment, path);
                                break;
                            case 1://文件夹
                                chooseImageFromGallery(fragment);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
        return path;
    }

    /**
     * Results that are not OK, or that carry other request codes, are ignored without feedback. A
     * camera result uses the stored path. A gallery result resolves the returned URI to a file
     * path. An empty path, or a null from the photo correction step, shows the error toast instead
     * of calling the listener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, String path, Activity activity, OnImageHandleListener listener) {
        if (resultCode == Activity.RESULT_OK && (REQUEST_CODE_CAMERA == requestCode || REQUEST_CODE_GALLERY == requestCode)) {
            String correctPath = null;
            if (REQUEST_CODE_CAMERA == requestCode) {
                correctPath = path;
            }
            if (REQUEST_CODE_GALLERY == requestCode) {
                // For a gallery result, data must be non-null, because its URI is read directly.
                correctPath = FileUtils.getPath(activity, data.getData());
            }
            if (!TextUtils.isEmpty(correctPath)) {
                File tmpFile = PhotoUtils.getCorrectPhoto(new File(correctPath));
                if (tmpFile == null) {
                    KToast.showToastText(activity, R.string.error_image_data, 999);
                } else {
                    String filePath = tmpFile.getAbsolutePath();
                    if (listener != null && filePath != null) {
                        listener.onHandled(filePath);
                    }
                }
            } else {
                KToast.showToastText(activity, R.string.error_image_data, 999);
            }
        }
    }

    public interface OnImageHandleListener {
        void onHandled(String path);
    }
}
