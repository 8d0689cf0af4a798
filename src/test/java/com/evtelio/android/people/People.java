package com.evtelio.android.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.Application;
import com.evtelio.android.TestApp;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.model.KUser;

import org.robolectric.shadows.ShadowDialog;



/** Helpers of the people tests. */
class People {

	/** Logs the user in as the app does and makes him the current one. */
	static KUser login(String phone) {
		TestApp.logIn(phone);
		return enter();
	}

	/** What login and IndexActivity.start do for the current user: the local cache opened for him. */
	static KUser enter() {
		Application.getInstance().setCurrentUser(null);
		KUser me = Application.getInstance().getCurrentUser();
		DataAccessor.init(Application.getInstance(), me.getObjectId());
		return me;
	}

	/** The intent that starts a profile of the user, as PersonalActivity.start makes it. */
	static Intent profile(KUser user) {
		return new Intent(Application.getInstance(), com.evtelio.android.activity.PersonalActivity.class)
				.putExtra(KUser.class.getSimpleName(), user);
	}

	/** Presses the right action of the screen's KindBar. */
	static void right(Activity activity) {
		activity.findViewById(R.id.item_right).performClick();
		TestApp.idle();
	}

	/** The items of the dialog on screen. */
	static String items() {
		ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(list.getAdapter().getItem(i)).append('|');
		return sb.toString();
	}

	/** Presses the positive button of the dialog on screen. */
	static void positive() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		(d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getButton(-1)
				: ((android.app.AlertDialog) d).getButton(-1)).performClick();
		TestApp.idle();
	}

	/** Picks an item of the dialog on screen. */
	static void pick(String item) {
		ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int which = java.util.Arrays.asList(items().split("\\|")).indexOf(item);
		list.performItemClick(null, which, which);
		TestApp.idle();
	}

	/** The list rows laid out, so that their views can be clicked. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
	}

	/** All texts shown under the view. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof ListView) row((ListView) view, 0);
		if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
