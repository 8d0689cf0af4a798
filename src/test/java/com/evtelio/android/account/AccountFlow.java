package com.evtelio.android.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests take through the screens: type, press, and open the screen that was started. */
class AccountFlow {

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
		TestApp.idle();
	}

	/** Fills PhoneLoginActivity and presses login (Robolectric only reports a focus the test sets, as login reads it). */
	static void logIn(Activity login, String account, String password) {
		type(login, R.id.editText_account, account);
		type(login, R.id.editText_password, password);
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.editText_password));
		press(login, R.id.button_login);
	}

	/** Presses a control whose answer comes from the old REST server on a worker thread, and waits for its toast. */
	static String pressForToast(Activity activity, int id) {
		int shown = ShadowToast.shownToastCount();
		press(activity, id);
		for (int i = 0; i < 50 && ShadowToast.shownToastCount() == shown; i++) TestApp.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent started(Activity activity, Class<? extends Activity> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T next(Activity activity, Class<T> screen) {
		T next = Robolectric.buildActivity(screen, started(activity, screen)).setup().get();
		TestApp.idle();
		return next;
	}
}
