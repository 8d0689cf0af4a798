/*
 * Shows one fixed picture. It decodes the drawable into a bitmap and shows it centred inside a
 * padded ImageView built in code. The background is the same bitmap after it has been passed
 * through the app's BoxBlurFilter.
 */
package com.evtelio.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtelio.android.R;
import com.evtelio.android.util.DeviceUtil;

public class SorryFragment extends Fragment {

    public static SorryFragment newInstance() {
        SorryFragment fragment = new SorryFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same decoded bitmap is used for both the foreground image and the background.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sorrry);
        ImageView iv = new ImageView(getActivity());
        // 25 dp is converted to pixels for the current screen and used as the padding on all four
        // sides.
        iv.setPadding(DeviceUtil.dpToPx(25f, getActivity()).intValue(), DeviceUtil.dpToPx(25f, getActivity()).intValue(), DeviceUtil.dpToPx(25f, getActivity()).intValue(), DeviceUtil.dpToPx(25f, getActivity()).intValue());
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageBitmap(bitmap);
        // The full package name is needed because android.widget.ImageView is imported under the
        // same short name.
        iv.setBackgroundDrawable(new BitmapDrawable(getResources(), com.evtelio.android.widget.ImageView.BoxBlurFilter(bitmap)));
        return iv;
    }
}
