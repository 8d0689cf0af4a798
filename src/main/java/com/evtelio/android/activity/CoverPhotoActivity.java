/*
 * Shows a screen-wide cover-photo picker anchored to the bottom of the screen. Tapping a cover
 * broadcasts its tag string under "Action.UPDATE_COVER" with the app's broadcast permission, then
 * closes the picker. onCreate sizes the window and the list container, then calls loadCovers.
 * loadCovers either shows an unexpired cached FrontCover or fetches one from the server through
 * BaseLoader. A fetched list is saved as the new cached copy, and entries missing from the
 * previous copy are marked as new.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.data.bean.FrontCover;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.keeper.CoverKeeper;
import com.evtelio.android.loader.BaseLoader;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KToast;

public class CoverPhotoActivity extends Activity implements View.OnClickListener {

	public static final int REQUEST_CODE = 10002;
	private LinearLayout list;
	private BaseLoader cover_loader;

	/**
	 * Set from the "Action.REFRESH" extra. True skips the cache and forces a server fetch.
	 */
	private boolean refresh = false;

	public static void start(Activity context) {
		context.startActivity(new Intent(context, CoverPhotoActivity.class));
		context.overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
	}

	public static void startForRefresh(Activity context) {
		Intent intent = new Intent(context, CoverPhotoActivity.class);
		intent.putExtra("Action.REFRESH", true);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			refresh = getIntent().getBooleanExtra("Action.REFRESH", false);
		}

		// Bottom of the screen, horizontally centered
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams window_lp = getWindow().getAttributes();
		window_lp.width = Util.getScreenWidth(this);
		getWindow().setAttributes(window_lp);
		setContentView(R.layout.activity_cover_photo);

		list = (LinearLayout) findViewById(R.id.cover_list);
		// The list's parent is set to the screen width minus margin_20 so the list does not touch
		// the screen edges. The cast requires that parent to sit inside a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((View) list.getParent()).getLayoutParams();
		layoutParams.width = Util.getScreenWidth(this) - this.getResources().getDimensionPixelSize(R.dimen.margin_20);
		((View) list.getParent()).setLayoutParams(layoutParams);

		findViewById(R.id.cancel).setOnClickListener(this);

		loadCovers(refresh);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// The same exit transition is applied in onDestroy, onBackPressed and finish, so each way
		// of closing uses the slide-out-to-bottom animation.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
		// cover_loader stays null when the cached covers were shown, so no loader exists to stop.
		if (cover_loader != null) cover_loader.stop();
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	/**
	 * Any clicked view other than cancel is a cover item whose tag is the cover string set in
	 * addCovers.
	 */
	@Override public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			finish();
		} else {
			Intent intent = new Intent("Action.UPDATE_COVER");
			intent.putExtra("cover_photo", (String) v.getTag());
			sendBroadcast(intent, Application.BROADCAST_PERMISSION);
			finish();
		}

	}

	/**
	 * Inflates one item per entry in newCover and tags it with that entry. An entry gets the new
	 * flag only when oldCover does not contain it.
	 */
	private void addCovers(FrontCover newCover, FrontCover oldCover) {
		for (int i = 0; i < newCover.getCovers().size(); i++) {
			View item = View.inflate(this, R.layout.item_cover, null);
			ImageLoader.load(newCover.getCovers().get(i), (ImageView) item.findViewById(R.id.cover), 200, 400);
			item.setOnClickListener(this);
			item.setTag(newCover.getCovers().get(i));
			if (!oldCover.getCovers().contains(newCover.getCovers().get(i))) {
				item.findViewById(R.id.new_flag).setVisibility(View.VISIBLE);
			}
			list.addView(item);
		}
	}

	private void loadCovers(boolean refreshNow) {
		if (!refreshNow) {
			FrontCover cover = CoverKeeper.readCoverIfNotExpired();
			if (cover != null && cover.getCovers().size() > 0) {
				// The cached covers are passed as both new and old, so no item is flagged as new.
				addCovers(cover, cover);
				return;
			}
		}
		// Reached when a refresh is forced or when the cache returned null or an empty list.
		cover_loader = new BaseLoader(FrontCover.class).setApi("/frontcover/front_cover_list").setLoadCallback(new BaseLoader.LoadCallback() {
			@Override public void onLocal(Result result) {

			}

			@Override public void onFailed(Result result) {
				KToast.showToastText(CoverPhotoActivity.this, "加载壁纸失败", 999);
			}

			@Override public void onServer(Result result) {
				if (result.getData() != null && result.getData().size() > 0) {
					// The previous copy must be read before keepCover overwrites it. Otherwise
					// every cover would match itself and none would be flagged. A missing copy is
					// replaced with a fresh FrontCover so there is an object to compare against.
					FrontCover oldCover = CoverKeeper.readCover();
					if (oldCover == null) oldCover = new FrontCover();
					// Only the first element of the result data is used.
					FrontCover newCover = (FrontCover) result.getData().get(0);
					CoverKeeper.keepCover(newCover);
					addCovers(newCover, oldCover);
				}
			}
		});
		cover_loader.start();

	}

}
