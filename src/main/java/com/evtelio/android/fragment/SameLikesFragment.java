/*
 * A header view-pager page that never reports being dragged, since isViewBeingDragged always
 * returns false.
 */
package com.evtelio.android.fragment;

import android.view.MotionEvent;

import com.evtelio.android.widget.HeaderViewPager.BaseHeaderViewPagerFragment;

public class SameLikesFragment extends BaseHeaderViewPagerFragment {

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        return false;
    }
}
