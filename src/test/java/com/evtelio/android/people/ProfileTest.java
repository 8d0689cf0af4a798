package com.evtelio.android.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.ValueInputActivity;
import com.evtelio.android.adapter.PersonalDetailAdapter;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void editSignatureThroughValueInputSavesAndRaisesFillPercent() throws Exception {
		KUser me = TestApp.signUp("13800000001", "Alice");
		People.enter();
		PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(me)).setup().get();
		TestApp.idle();
		assertFalse(profile.findViewById(R.id.personal_chat_button).isShown());
		TextView fill = (TextView) profile.findViewById(R.id.textView_fill_percent);
		assertEquals("完成度17%", fill.getText().toString());

		ListView list = ((PullRefreshListView) profile.findViewById(R.id.listview)).getRefreshableView();
		PersonalDetailAdapter adapter = (PersonalDetailAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int row = 0;
		while (adapter.getItem(row).title != R.string.text_signature) row++;
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(ValueInputActivity.class.getName(), edit.intent.getComponent().getClassName());

		ValueInputActivity input = Robolectric.buildActivity(ValueInputActivity.class, edit.intent).setup().get();
		((EditText) input.findViewById(R.id.input)).setText("  hello there  ");
		People.right(input);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(input.isFinishing());
		shadowOf(profile).receiveResult(edit.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		TestApp.idle();

		assertEquals("hello there", AVQuery.getQuery(KUser.class).get(me.getObjectId()).getSignature());
		assertEquals("完成度22%", fill.getText().toString());
	}

	@Test
	public void profileOfAnotherUserShowsTheUserPassedInTheIntent() {
		KUser alice = TestApp.signUp("13800000001", "Alice");
		TestApp.signUp("13800000002", "Bob");
		People.enter();
		Intent intent = People.profile(alice);
		android.os.Parcel parcel = android.os.Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity profile = Robolectric.buildActivity(PersonalActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		assertEquals("Alice，双子座", ((TextView) profile.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void malformedPictureListIsSkipped() {
		KUser user = new KUser();
		user.setAllPictures("[\"a.jpg\",");
		user.setAllPictures("[[\"a.jpg\", \"b.jpg\"]]");
		assertEquals(0, user.getAllPictures().size());
	}
}
