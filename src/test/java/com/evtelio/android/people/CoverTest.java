package com.evtelio.android.people;

import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVQuery;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.CoverPhotoActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.model.KUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverTest {

	@Rule
	public final TestApp.OldApi oldApi = new TestApp.OldApi();

	@Test
	public void newCoversFlaggedThenChosenCoverIsSaved() throws Exception {
		KUser me = TestApp.signUp("13800000001", "Alice");
		People.enter();
		PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(me)).setup().get();
		TestApp.idle();
		assertEquals(View.VISIBLE, profile.findViewById(R.id.imageView_new_flag).getVisibility());
		profile.findViewById(R.id.cover_block).performClick();
		assertEquals(View.GONE, profile.findViewById(R.id.imageView_new_flag).getVisibility());

		CoverPhotoActivity covers = Robolectric.buildActivity(CoverPhotoActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		TestApp.idle();
		ViewGroup list = (ViewGroup) covers.findViewById(R.id.cover_list);
		assertEquals(2, list.getChildCount());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.new_flag).getVisibility());
		list.getChildAt(1).performClick();
		TestApp.idle();

		assertEquals(oldApi.server.site() + "/frontcover/cover2.png", AVQuery.getQuery(KUser.class).get(me.getObjectId()).getCover());
		assertEquals(View.GONE, profile.findViewById(R.id.cover_add).getVisibility());
	}
}
