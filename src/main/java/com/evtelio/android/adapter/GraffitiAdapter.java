/*
 * Displays image URLs as square, center-cropped cells, creating a SquareImageView on first use and
 * reusing it afterwards.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.widget.SquareImageView;

/**
 * 涂鸦适配器
 * 
 */
public class GraffitiAdapter extends ArrayAdapter<String> {

	public GraffitiAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SquareImageView square;

		if (convertView == null) {
			square = new SquareImageView(getContext());

		} else {
			square = (SquareImageView) convertView;
		}

		// Scale type and layout params are applied on every bind, so new and recycled views end up
		// configured the same way.
		square.setScaleType(ImageView.ScaleType.CENTER_CROP);

		square.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT));

		// getItem returns the URL string stored at this position through ArrayAdapter.
		ImageLoader.load(getItem(position), square);
		return square;
	}
}
