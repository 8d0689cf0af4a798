/*
 * Backs an image-picking grid in which position 0 always shows a fixed drawable and every other
 * cell shows a photo thumbnail with a checkbox. getView shows the cached thumbnail file if it
 * exists; otherwise it starts a CompressTask that writes a 200x200 thumbnail from the source path
 * and loads it when done. Checkbox changes go through onCheckedChanged, which keeps the selectes
 * list of chosen paths within maxSelect and then forwards the event to the optional onCheck
 * listener.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evtelio.android.R;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends ArrayAdapter<ImageGridAdapter.Entity> implements
		CompoundButton.OnCheckedChangeListener {
	private final Context mContext;

	/**
	 * 缩略图压缩任务
	 * 
	 */
	private class CompressTask extends AsyncTask<Entity, Void, Entity> {
		ImageView image;

		private CompressTask(ImageView image) {
			this.image = image;
		}

		@Override
		protected Entity doInBackground(Entity... params) {
			Entity entity = params[0];
			// Compression is skipped if the thumbnail already exists, for example when an earlier
			// task already wrote it.
			if (!new File(entity.thumbnail).exists()) {
				ImageLoader
						.compress(entity.path, entity.thumbnail, 200, 200);
			}
			return entity;
		}

		@Override
		protected void onPostExecute(Entity entity) {
			// If compression produced no file, the cell keeps the loading drawable that getView
			// set.
			if (new File(entity.thumbnail).exists()) {
				ImageLoader.load(entity.thumbnail, image, true);
			}
		}
	}

	/**
	 * path is the source image and thumbnail is the cache file for its small copy; selection is
	 * tracked by path.
	 */
	public static class Entity {
		public String path;
		public String thumbnail;
	}

	public ImageGridAdapter(Context context) {
		super(context, 0);
		this.mContext = context;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id because entries carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_choose_grid, container, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Entity data = getItem(position);

		// Checkboxes appear only in multi-select mode (maxSelect above 1) and never on the first
		// cell.
		holder.check.setVisibility(maxSelect > 1 && position != 0 ? View.VISIBLE : View.GONE);
		if (position == 0) {
			ImageLoader.load("drawable://2130838003",
					holder.picture, null, true);
		} else {
			// The tag is set before setChecked because setChecked fires onCheckedChanged when the
			// state flips, and that handler reads the tag to find the path.
			holder.check.setTag(data);
			holder.check.setChecked(this.selectes.contains(data.path));

			File file = new File(data.thumbnail);
			// A zero-length file is treated as a failed earlier write and deleted, so it is
			// regenerated below.
			if (file.length() == 0) {
				file.delete();
			}

			if (!file.exists()) {
				// A cancelled AsyncTask does not run onPostExecute, so a recycled cell does not
				// receive the previous entity's thumbnail.
				if (holder.task != null) {
					holder.task.cancel(true);
				}

				holder.task = new CompressTask(holder.picture);
				holder.task.execute(data);
				// This drawable stays visible until the task's onPostExecute replaces it.
				ImageLoader.load("drawable://2130837767",
						holder.picture, true);
			} else {
				ImageLoader.load(data.thumbnail, holder.picture, true);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public CheckBox check;
		public ImageView picture;
		public CompressTask task;

		public ViewHolder(View item) {
			this.check = (CheckBox) item.findViewById(R.id.check);
			this.picture = (ImageView) item.findViewById(R.id.picture);
			this.check.setOnCheckedChangeListener(ImageGridAdapter.this);
			this.picture.setCorners(picture
					.getContext()
					.getResources()
					.getDimensionPixelSize(
							com.evtelio.android.R.dimen.corner_20));
		}
	}

	/**
	 * The default allows a single selection, which also keeps the checkboxes hidden in getView.
	 */
	private int maxSelect = 1;
	private ArrayList<String> selectes = new ArrayList<String>();
	private CompoundButton.OnCheckedChangeListener onCheck = null;

	@Override
	public void onCheckedChanged(CompoundButton button, boolean b) {
		Entity data = (Entity) button.getTag();
		// Example with maxSelect 2 and two paths already chosen: checking a third box unchecks it
		// again. That setChecked(false) re-enters this method and removes a path that is not in
		// the list, which changes nothing. The outer onCheck still receives the original true
		// event.
		if (b) {
			if (this.selectes.size() >= maxSelect
					&& !this.selectes.contains(data.path)) {
				button.setChecked(false);
			} else {
				if (!this.selectes.contains(data.path)) {
					this.selectes.add(data.path);
				}
			}
		} else {
			this.selectes.remove(data.path);
		}

		if (this.onCheck != null) {
			this.onCheck.onCheckedChanged(button, b);
		}
	}

	public void setMaxSelect(int maxSelect) {
		this.maxSelect = maxSelect;
	}

	public int getMaxSelect() {
		return this.maxSelect;
	}

	public void setOnCheck(CompoundButton.OnCheckedChangeListener onCheck) {
		this.onCheck = onCheck;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so callers see later changes and their edits change the
	 * selection.
	 */
	public ArrayList<String> getSelectes() {
		return this.selectes;
	}
}
