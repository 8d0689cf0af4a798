package com.evtelio.android.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.avos.avoscloud.AVQuery;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.ImageCroperActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.activity.PhoneLoginActivity;
import com.evtelio.android.activity.PhoneRegisterActivity;
import com.evtelio.android.activity.PhoneRegisterFillPasswordActivity;
import com.evtelio.android.activity.PhoneVerifiedActivity;
import com.evtelio.android.activity.RegisterActivity;
import com.evtelio.android.model.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.evtelio.android.account.AccountFlow.next;
import static com.evtelio.android.account.AccountFlow.press;
import static com.evtelio.android.account.AccountFlow.started;
import static com.evtelio.android.account.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String PHONE = "13800000001";

	/** MainActivity → region and phone → SMS code → password → profile → IndexActivity; the new account then logs in. */
	@Test
	public void registerByPhoneThenLogIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(main, R.id.button_register);
		PhoneRegisterActivity phone = next(main, PhoneRegisterActivity.class);
		RegionFlow.choose(phone, R.id.button_choose_region_code, 1);
		type(phone, R.id.editText_account, PHONE);
		press(phone, R.id.button_register);
		PhoneVerifiedActivity verify = next(phone, PhoneVerifiedActivity.class);
		type(verify, R.id.editText_verify_code, TestApp.smsCode(PHONE));
		press(verify, R.id.button_submit);
		PhoneRegisterFillPasswordActivity password = next(verify, PhoneRegisterFillPasswordActivity.class);
		type(password, R.id.editText_password, "secret1");
		press(password, R.id.button_register);
		RegisterActivity profile = next(password, RegisterActivity.class);

		type(profile, R.id.editText_name, "Zebra");
		press(profile, R.id.frame_male);
		press(profile, R.id.button_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1995, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertFalse(profile.findViewById(R.id.button_submit).isEnabled());
		chooseAvatar(profile);
		assertTrue(profile.findViewById(R.id.button_submit).isEnabled());
		press(profile, R.id.button_submit);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		started(profile, IndexActivity.class);

		KUser user = AVQuery.getQuery(KUser.class).whereEqualTo("mobilePhoneNumber", PHONE).find().get(0);
		assertEquals("Zebra", user.getString("nickname"));
		assertEquals(1, user.getInt("sex"));
		assertEquals("1995-05-03", user.getString("birthday"));
		assertEquals("852", user.getString("areaCode"));
		assertTrue(new File(Uri.parse(user.getString("pictures")).getPath()).isFile());

		com.avos.avoscloud.AVUser.logOut();
		PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		AccountFlow.logIn(login, PHONE, "secret1");
		started(login, IndexActivity.class);
	}

	private void chooseAvatar(RegisterActivity profile) throws Exception {
		press(profile, R.id.imageView_avatar);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		chooser.getListView().performItemClick(null, 1, 1);
		TestApp.idle();
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		File photo = new File(profile.getFilesDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestApp.idle();
		Intent crop = started(profile, ImageCroperActivity.class);
		ImageCroperActivity croper = Robolectric.buildActivity(ImageCroperActivity.class, crop).setup().get();
		press(croper, R.id.item_right);
		shadowOf(profile).receiveResult(crop, shadowOf(croper).getResultCode(), shadowOf(croper).getResultIntent());
		TestApp.idle();
	}

	/** A phone already registered gets the dialog that offers logging in with it; a wrong SMS code stays. */
	@Test
	public void existingPhoneOffersLoginAndWrongCodeStays() {
		TestApp.signUp(PHONE, "Old");
		PhoneRegisterActivity phone = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
		type(phone, R.id.editText_account, "1380000000");
		assertFalse(phone.findViewById(R.id.button_register).isEnabled());
		type(phone, R.id.editText_account, PHONE);
		press(phone, R.id.button_register);
		AlertDialog exists = (AlertDialog) ShadowDialog.getLatestDialog();
		exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		PhoneLoginActivity login = next(phone, PhoneLoginActivity.class);
		assertEquals(PHONE, ((EditText) login.findViewById(R.id.editText_account)).getText().toString());

		PhoneVerifiedActivity verify = Robolectric.buildActivity(PhoneVerifiedActivity.class,
				new Intent().putExtra("region_code", "86").putExtra("phone", "13800000002").putExtra("type", 101)).setup().get();
		TestApp.idle();
		String code = TestApp.smsCode("13800000002");
		type(verify, R.id.editText_verify_code, code.equals("100000") ? "100001" : "100000");
		press(verify, R.id.button_submit);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("验证码错误"));
		assertNull(shadowOf(verify).getNextStartedActivity());
	}
}
