/*
 * Pages through a user's pictures in a ViewPager, one ImageView per picture. The user must be
 * non-null whenever the pager reads the count or creates a page.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtelio.android.R;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.net.ImageLoader;

public class UserPictureAdapter extends PagerAdapter {
    private User user = null;
    private Context context = null;

    public UserPictureAdapter(Context context, User user) {
        this.user = user;
        this.context = context;
    }

    public void setUser(User user) {
        this.user = user;
        notifyDataSetChanged();
    }

    public String getItem(int position) {
        // Returns null for positions past the last picture instead of reading the list.
        return position > getCount() - 1 ? null : (String) user.getAll_pictures().get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a square of the height_470 dimension, cropped to fill, with the default
        // avatar drawable passed to the loader.
        int size = context.getResources().getDimensionPixelSize(R.dimen.height_470);
        ImageView picture = new ImageView(context);
        ImageLoader.load(getItem(position), picture, size, size, R.drawable.personal_avatar_default);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(picture);
        // The view itself serves as the page key, which isViewFromObject matches and destroyItem
        // removes.
        return picture;
    }

    @Override
    public int getCount() {
        return user.getAll_pictures().size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
