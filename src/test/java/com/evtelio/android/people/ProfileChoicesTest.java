package com.evtelio.android.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.avos.avoscloud.AVQuery;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.QualitiesActivity;
import com.evtelio.android.activity.QuestionsActivity;
import com.evtelio.android.activity.UserConstantChooseActivity;
import com.evtelio.android.activity.ValueInputActivity;
import com.evtelio.android.adapter.PersonalDetailAdapter;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;
import com.evtelio.android.widget.SelectableTagsView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileChoicesTest {

	@Rule
	public final TestApp.OldApi oldApi = new TestApp.OldApi();

	@Test
	public void qualityQuestionAndPlaceChosenShowOnProfileAndAreSaved() throws Exception {
		KUser me = TestApp.signUp("13800000001", "Alice");
		People.enter();
		PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, People.profile(me)).setup().get();
		TestApp.idle();
		ListView list = ((PullRefreshListView) profile.findViewById(R.id.listview)).getRefreshableView();

		ShadowActivity.IntentForResult choose = click(profile, list, R.string.text_qualities);
		QualitiesActivity qualities = Robolectric.buildActivity(QualitiesActivity.class, choose.intent).setup().get();
		SelectableTagsView tags = (SelectableTagsView) qualities.findViewById(R.id.qualities);
		String quality = tags.getTags().get(0).toString();
		tags.getChildAt(0).performClick();
		People.right(qualities);
		answer(profile, choose, qualities);

		People.row(list, 0);
		profile.findViewById(R.id.add).performClick();
		choose = shadowOf(profile).getNextStartedActivityForResult();
		QuestionsActivity questions = Robolectric.buildActivity(QuestionsActivity.class, choose.intent).setup().get();
		ListView qs = (ListView) questions.findViewById(R.id.list);
		String question = qs.getAdapter().getItem(0).toString();
		qs.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult input = shadowOf(questions).getNextStartedActivityForResult();
		ValueInputActivity value = Robolectric.buildActivity(ValueInputActivity.class, input.intent).setup().get();
		((EditText) value.findViewById(R.id.input)).setText("看书");
		People.right(value);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		answer(questions, input, value);
		answer(profile, choose, questions);

		choose = click(profile, list, R.string.text_locationName);
		UserConstantChooseActivity place = Robolectric.buildActivity(UserConstantChooseActivity.class, choose.intent).setup().get();
		ListView keys = (ListView) place.findViewById(R.id.listView_key), values = (ListView) place.findViewById(R.id.listView_value);
		keys.performItemClick(null, 1, 1);
		values.performItemClick(null, 1, 1);
		String chosen = keys.getAdapter().getItem(1) + " " + values.getAdapter().getItem(1);
		People.right(place);
		answer(profile, choose, place);

		KUser stored = AVQuery.getQuery(KUser.class).get(me.getObjectId());
		assertEquals("[" + quality + "]", stored.getQualities().toString());
		assertEquals("看书", stored.getQuestions().get(0).get("a"));
		assertEquals(question, stored.getQuestions().get(0).get("q"));
		assertEquals(chosen, stored.getLocationName());
		String shown = People.texts((ViewGroup) profile.findViewById(R.id.listview));
		assertTrue(shown, shown.contains(chosen) && shown.contains(quality) && shown.contains("看书"));
	}

	private static ShadowActivity.IntentForResult click(Activity profile, ListView list, int title) {
		PersonalDetailAdapter adapter = (PersonalDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int row = 0;
		while (adapter.getItem(row).title != title || adapter.getItem(row).type == 0) row++;
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		return shadowOf(profile).getNextStartedActivityForResult();
	}

	private static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity done) {
		assertTrue(done.isFinishing());
		Intent result = shadowOf(done).getResultIntent();
		shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(), result);
		TestApp.idle();
	}
}
