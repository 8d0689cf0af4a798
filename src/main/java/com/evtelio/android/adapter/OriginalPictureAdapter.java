/*
 * Pages through full-size pictures, one zoomable PhotoView per URL in the list passed to
 * setPictures. Each page shows a progress view while ImageLoader fetches the image bounded by the
 * screen width. On a successful load, the loaded URI is written back into that page's slot in the
 * list.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.R;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.Util;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class OriginalPictureAdapter extends PagerAdapter{

    private Context context;
    private List<String> pictures;
    private int maxWidth = 0;

    public OriginalPictureAdapter(Context context){
        this.context = context;
        // The screen width is read once and passed as the width bound for every picture load.
        maxWidth = Util.getScreenWidth(context);
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
        // Keeps the caller's list itself rather than a copy and redraws the pager; until this is
        // called, getCount returns 0 and there are no pages.
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.item_original_picture, null);
        final View progress = view.findViewById(R.id.progress);
        PhotoView pv = (PhotoView) view.findViewById(R.id.picture);
        ImageLoader.load(pictures.get(position),pv , maxWidth, 0, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String uri, View view) {
                progress.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
            }
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
                // replace the entry at this position with the uri that was actually loaded
                pictures.add(position, uri);
                // Inserting at position shifts the old entry to position+1, so this removal leaves
                // the list length unchanged: [a,b,c] with b' loaded at index 1 becomes [a,b',b,c],
                // then [a,b',c].
                pictures.remove(position+1);
            }
            @Override
            public void onLoadingCancelled(String uri, View view) {
                progress.setVisibility(View.GONE);
            }
        },true);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return pictures!=null?pictures.size():0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as its key, so the key and its view are
        // the same object.
        return view.equals(object);
    }

    public String getItem(int index){
        // An index at or past the end returns null instead of throwing.
        return index < pictures.size()?pictures.get(index):null;
    }
}
