package com.evtelio.android.widget.HeaderViewPager;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 带头部的ViewPager中的页面, 按参数 BaseFragment.BUNDLE_FRAGMENT_INDEX 向宿主Activity登记自己
 */
public abstract class BaseHeaderViewPagerFragment extends Fragment implements ScrollableListener {

    public static final String BUNDLE_FRAGMENT_INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";

    private ScrollableFragmentListener mListener;
    private int mIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mIndex = getArguments() != null ? getArguments().getInt(BUNDLE_FRAGMENT_INDEX, 0) : 0;
        if (activity instanceof ScrollableFragmentListener) {
            mListener = (ScrollableFragmentListener) activity;
            mListener.onFragmentAttached(this, mIndex);
        }
    }

    @Override
    public void onDetach() {
        if (mListener != null) {
            mListener.onFragmentDetached(this, mIndex);
            mListener = null;
        }
        super.onDetach();
    }
}
