/*
 * Lists nearby landmarks, each a map with "name", "lat" and "lng", showing the distance from the
 * current location and a check mark on at most one row. checkList runs parallel to the items and
 * is kept in step by the add and clear overrides. setCheck marks one index and redraws the list.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.evtelio.android.R;
import com.evtelio.android.util.Locator;

import java.util.ArrayList;
import java.util.HashMap;

public class LandmarkAdapter extends ArrayAdapter<HashMap<String, Object>> {
	private static class ViewHolder {
		TextView tvLandmark;
		TextView tvDistance;
		ImageView ivCheck;
	}

	private static final int RES = R.layout.item_landmark;
	private boolean isModify = false;
	/**
	 * Holds one flag per item at the same index; add and clear are the methods here that keep it
	 * aligned.
	 */
	private ArrayList<Boolean> checkList = new ArrayList<Boolean>();

	public LandmarkAdapter(Context context) {
		super(context, RES);
	}

	@Override
	public void add(HashMap<String, Object> object) {
		super.add(object);
		checkList.add(false);
	}

	@Override
	public void clear() {
		super.clear();
		checkList.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(getContext(), RES, null);
			holder = new ViewHolder();
			holder.tvLandmark = (TextView) convertView
					.findViewById(R.id.textView_landmark);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.textView_distance);
			holder.ivCheck = (ImageView) convertView
					.findViewById(R.id.imageView_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		HashMap<String, Object> params = (HashMap<String, Object>) getItem(position);
		holder.tvLandmark.setText((String) params.get("name"));

		// Unboxing requires both keys to hold Double values.
		double lat = (Double) params.get("lat");
		double lng = (Double) params.get("lng");
		// Coordinates of exactly 0,0 are treated as unknown and show a text instead of a distance.
		if (lat == 0 && lng == 0) {
			holder.tvDistance
					.setText(getContext().getString(R.string.unknow_location));
		} else {
			double dis = SphericalUtil.computeDistanceBetween(
					Locator.getLocation(), new LatLng(lat, lng));
			// Converts meters to km with two decimals: 12345 m gives round(1234.5) = 1235, and
			// 1235 / 100.0 = 12.35km.
			holder.tvDistance.setText(Math.round(dis / 10) / 100.0f + "km");
		}

		if (checkList.get(position)) {
			holder.ivCheck.setVisibility(View.VISIBLE);
		} else {
			holder.ivCheck.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setCheck(int position) {
		// A position outside the range clears every check.
		for (int i = 0; i < checkList.size(); i++) {
			if (position == i) {
				checkList.set(i, true);
			} else {
				checkList.set(i, false);
			}

		}

		notifyDataSetChanged();
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
		notifyDataSetChanged();
	}

}
