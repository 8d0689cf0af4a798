package com.evtelio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.widget.SquareImageView;

import java.util.ArrayList;

/**
 * Gallery Adapter
 * 
 */
public class GalleryAdapter extends ArrayAdapter<String> {
	/**
	 * This is the caller's own list object, and handleData edits it in place.
	 */
	private ArrayList<String> mUrls;

	public GalleryAdapter(Context context, ArrayList<String> urls) {
		super(context, android.R.layout.simple_list_item_1);
		init(urls);
	}

	public void init(ArrayList<String> data) {
		this.mUrls = data;
		this.clear();

		handleData();

		for (String model : mUrls) {
			this.add(model);
		}
	}

	public void handleData() {
		if (mUrls != null) {
			// Decrementing i after a removal re-checks the element that shifted into slot i, so
			// consecutive markers are all removed.
			for (int i = 0; i < mUrls.size(); i++) {
				if (!TextUtils.isEmpty(mUrls.get(i))) {
					if (mUrls.get(i).equals("http://add")) {
						mUrls.remove(i);
						i--;
					}
				}
			}

			// With 7 real URLs the list grows to 8, counting the marker; with 8 or more, no marker
			// is added.
			if (mUrls.size() < 8)
				mUrls.add("http://add");
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SquareImageView square;
		if (convertView == null) {
			square = new SquareImageView(getContext());
			square.setScaleType(ImageView.ScaleType.CENTER_CROP);
			square.setRounded(true);
		} else {
			square = (SquareImageView) convertView;
		}

		String url = getItem(position);
		// The match ignores case here, while handleData removes only exact matches.
		if (url.equalsIgnoreCase("http://add")) {
			KImageLoader.load("drawable://2130837637", square,
					KImageLoader.ImageSize.THUMBNAIL);
		} else {
			KImageLoader.load(url, square, KImageLoader.ImageSize.THUMBNAIL);
		}

		return square;
	}
}
