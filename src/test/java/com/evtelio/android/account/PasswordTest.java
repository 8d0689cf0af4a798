package com.evtelio.android.account;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.ChangePasswordActivity;
import com.evtelio.android.activity.ForgetPasswordActivity;
import com.evtelio.android.activity.ForgetPhonePasswordActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.PhoneLoginActivity;
import com.evtelio.android.activity.PhoneVerifiedActivity;
import com.evtelio.android.activity.ResetPasswordActivity;
import com.evtelio.android.activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import static com.evtelio.android.account.AccountFlow.logIn;
import static com.evtelio.android.account.AccountFlow.next;
import static com.evtelio.android.account.AccountFlow.press;
import static com.evtelio.android.account.AccountFlow.pressForToast;
import static com.evtelio.android.account.AccountFlow.started;
import static com.evtelio.android.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Rule
	public final TestApp.OldApi oldApi = new TestApp.OldApi();

	private static final String PHONE = "13800000001";

	private PhoneLoginActivity loginScreen() {
		AVUser.logOut();
		Application.getInstance().setCurrentUser(null);
		return Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
	}

	private <T extends android.app.Activity> T forgot(PhoneLoginActivity login, int item, Class<T> screen) {
		press(login, R.id.button_forgot_password);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(null, item, item);
		TestApp.idle();
		return next(login, screen);
	}

	/** Login → forgot → phone → SMS code → new password; then the new password logs in and the old one no longer does. */
	@Test
	public void resetPasswordByPhone() {
		TestApp.signUp(PHONE, "Zebra");
		PhoneLoginActivity login = loginScreen();
		ForgetPhonePasswordActivity forget = forgot(login, 0, ForgetPhonePasswordActivity.class);
		type(forget, R.id.editText_phone, PHONE);
		press(forget, R.id.button_get_verify);
		PhoneVerifiedActivity verify = next(forget, PhoneVerifiedActivity.class);
		type(verify, R.id.editText_verify_code, TestApp.smsCode(PHONE));
		press(verify, R.id.button_submit);
		ResetPasswordActivity reset = next(verify, ResetPasswordActivity.class);
		type(reset, R.id.editText_password, "newpass1");
		press(reset, R.id.button_submit);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		PhoneLoginActivity back = next(reset, PhoneLoginActivity.class);
		logIn(back, PHONE, TestApp.PASSWORD);
		assertEquals("帐号或密码有误", ShadowToast.getTextOfLatestToast());
		logIn(back, PHONE, "newpass1");
		started(back, IndexActivity.class);
	}

	@Test
	public void resetForUnknownPhoneSaysNoAccount() {
		ForgetPhonePasswordActivity forget = Robolectric.buildActivity(ForgetPhonePasswordActivity.class).setup().get();
		type(forget, R.id.editText_phone, PHONE);
		press(forget, R.id.button_get_verify);
		assertEquals("帐号不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	/** The region button opens the picker; the chosen code goes on to the SMS screen, whose code then verifies. */
	@Test
	public void regionPickerCarriesTheCountryCode() {
		TestApp.signUp(PHONE, "Zebra");
		ForgetPhonePasswordActivity forget = Robolectric.buildActivity(ForgetPhonePasswordActivity.class).setup().get();
		RegionFlow.choose(forget, R.id.button_region, 1);
		assertEquals("香港(+852)", ((TextView) forget.findViewById(R.id.button_region)).getText().toString());
		type(forget, R.id.editText_phone, PHONE);
		press(forget, R.id.button_get_verify);
		PhoneVerifiedActivity verify = next(forget, PhoneVerifiedActivity.class);
		assertEquals("+852 " + PHONE, ((TextView) verify.findViewById(R.id.textView_phone)).getText().toString());
		type(verify, R.id.editText_verify_code, TestApp.smsCode(PHONE));
		press(verify, R.id.button_submit);
		started(verify, ResetPasswordActivity.class);
	}

	@Test
	public void forgetPasswordByEmail() throws Exception {
		ForgetPasswordActivity forget = forgot(loginScreen(), 1, ForgetPasswordActivity.class);
		type(forget, R.id.editText_account, "kind@example.com");
		assertEquals(forget.getString(R.string.forget_email_sended), pressForToast(forget, R.id.button_send));
		type(forget, R.id.editText_account, "nobody@example.com");
		assertEquals("该邮箱未注册", pressForToast(forget, R.id.button_send));
	}

	/** Settings → change password: a wrong old one or a mismatched confirmation is refused; success logs out. */
	@Test
	public void changePassword() {
		TestApp.signUp(PHONE, "Zebra");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		press(settings, R.id.textView_edit_password);
		ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
		type(change, R.id.old, TestApp.PASSWORD);
		type(change, R.id.pwd, "newpass1");
		type(change, R.id.confirm, "newpass2");
		press(change, R.id.item_right);
		assertEquals(change.getString(R.string.error_new_password_confirm), ShadowToast.getTextOfLatestToast());
		type(change, R.id.old, "wrong1");
		type(change, R.id.confirm, "newpass1");
		press(change, R.id.item_right);
		assertEquals(change.getString(R.string.error_old_password), ShadowToast.getTextOfLatestToast());
		type(change, R.id.old, TestApp.PASSWORD);
		press(change, R.id.item_right);
		assertEquals(change.getString(R.string.success_change_password), ShadowToast.getTextOfLatestToast());
		started(change, MainActivity.class);
		assertNull(AVUser.getCurrentUser());
		PhoneLoginActivity login = loginScreen();
		logIn(login, PHONE, "newpass1");
		started(login, IndexActivity.class);
	}
}
