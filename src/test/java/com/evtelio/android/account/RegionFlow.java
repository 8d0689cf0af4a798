package com.evtelio.android.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.RegionCodeActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Presses a screen's region button and picks a row in RegionCodeActivity, handing its result back. */
class RegionFlow {

	static void choose(Activity screen, int button, int row) {
		AccountFlow.press(screen, button);
		Intent request = AccountFlow.started(screen, RegionCodeActivity.class);
		RegionCodeActivity picker = Robolectric.buildActivity(RegionCodeActivity.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listView);
		list.performItemClick(null, row, row);
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.idle();
	}
}
