package com.evtelio.android.discover;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.fragment.TopicFragment;
import com.evtelio.android.model.KTopic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/** Discover tests' shared steps: topics made through the cloud function the create screen calls, the main screen. */
class Discover {

	static final int ROOMS = 1, SINGLES = 2;

	static HashMap<String, Object> params(Object... kv) {
		HashMap<String, Object> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
		return p;
	}

	@SuppressWarnings("unchecked")
	static KTopic topic(int channelId, String name, int chatNum, String tag) {
		KTopic t = new KTopic();
		t.setDataFromMap((HashMap<String, Object>) TestApp.call("topicCreate_V2", "name", name, "channelId", channelId,
				"chatNum", chatNum, "tag", tag, "picture", "file:///nowhere.png"));
		return t;
	}

	/** Makes the user with this phone the current one again. */
	static void as(String phone) {
		TestApp.logIn(phone);
	}

	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		TestApp.idle();
	}

	/** The main screen as IndexActivity.start opens it. */
	static IndexActivity index() {
		DataAccessor.init(RuntimeEnvironment.getApplication(), AVUser.getCurrentUser().getObjectId());
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestApp.idle();
		later(1100);
		return a;
	}

	static View topicTab(IndexActivity index) {
		for (Fragment f : index.getSupportFragmentManager().getFragments()) if (f instanceof TopicFragment) return f.getView();
		return null;
	}

	static View card(Activity a) {
		return a.findViewById(R.id.kindCard);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static View row(RecyclerView rv, int position) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 800, 1600);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	static void clickItem(RecyclerView rv, int position) {
		row(rv, position).performClick();
		TestApp.idle();
	}
}
