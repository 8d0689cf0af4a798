package com.evtelio.android.people;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.ContactsActivity;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.keeper.UserKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The phone's contacts: one row per phone number. */
	public static class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"Alice", "138-0000-0001", 0L, 1L});
			cursor.addRow(new Object[]{"Carol", "139 0000 0009", 0L, 2L});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void enableMatchesContactsChatInviteThenDisable() {
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		TestApp.signUp("13800000001", "Alice");
		People.enter();
		ContactsActivity alice = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		alice.findViewById(R.id.button_start).performClick();
		TestApp.idle();
		UserKeeper.keepShowContact(false);

		TestApp.signUp("13800000002", "Bob");
		People.enter();
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.frame_stop).getVisibility());
		contacts.findViewById(R.id.button_start).performClick();
		TestApp.idle();
		assertFalse(contacts.findViewById(R.id.button_start).isShown());
		String shown = People.texts(contacts.findViewById(R.id.listView));
		assertTrue(shown, shown.matches(".*1个通讯录好友\\|.*Alice\\|.*邀请好友一起玩\\|.*Carol\\|.*"));
		contacts.findViewById(R.id.button_chat).performClick();
		TestApp.idle();
		assertEquals(DialogueActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		contacts.findViewById(R.id.button_invite).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals("smsto:13900000009", sms.getDataString());

		People.right(contacts);
		People.positive();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.frame_stop).getVisibility());
		assertFalse(UserKeeper.readShowContact());
	}
}
