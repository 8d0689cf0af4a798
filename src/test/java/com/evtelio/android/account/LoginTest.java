package com.evtelio.android.account;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.PhoneLoginActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.model.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evtelio.android.account.AccountFlow.logIn;
import static com.evtelio.android.account.AccountFlow.next;
import static com.evtelio.android.account.AccountFlow.press;
import static com.evtelio.android.account.AccountFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final String PHONE = "13800000001";

	@Test
	public void logInByPhone() {
		TestApp.signUp(PHONE, "Zebra");
		AVUser.logOut();
		Application.getInstance().setCurrentUser(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(main, R.id.button_login);
		PhoneLoginActivity login = next(main, PhoneLoginActivity.class);
		logIn(login, PHONE, TestApp.PASSWORD);
		started(login, IndexActivity.class);
		assertEquals("Zebra", Application.getInstance().getCurrentUser().getNickName());
		assertEquals(PHONE, AppKeeper.getLoginLastAccount());
		PhoneLoginActivity again = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		assertEquals(PHONE, ((TextView) again.findViewById(R.id.editText_account)).getText().toString());
	}

	@Test
	public void wrongPasswordOrUnknownPhoneSayAccountOrPasswordWrong() {
		TestApp.signUp(PHONE, "Zebra");
		AVUser.logOut();
		PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		logIn(login, PHONE, "wrong1");
		assertEquals("帐号或密码有误", ShadowToast.getTextOfLatestToast());
		logIn(login, "13900000009", TestApp.PASSWORD);
		assertEquals("帐号或密码有误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(AVUser.getCurrentUser());
	}

	@Test
	public void frozenAccountIsLoggedOut() {
		KUser user = TestApp.signUp(PHONE, "Zebra");
		user.put("isShield", 1);
		user.saveInBackground();
		TestApp.idle();
		AVUser.logOut();
		PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		logIn(login, PHONE, TestApp.PASSWORD);
		AlertDialog frozen = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("帐号异常", ((TextView) frozen.findViewById(R.id.alertTitle)).getText().toString());
		frozen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNull(AVUser.getCurrentUser());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void chatClientOpenedWithoutNetworkAnswersItsCaller() {
		TestApp.signUp(PHONE, "Zebra");
		ConnectivityManager network = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		final AVException[] answer = new AVException[1];
		IMController.open(new IMController.IMCallback() {
			@Override
			public void done(AVException e) {
				answer[0] = e;
			}
		});
		assertNotNull(answer[0]);
	}
}
