package com.evtelio.android.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.CreateTopicActivity;
import com.evtelio.android.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import static com.evtelio.android.discover.Discover.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateTopicTest {

	@Test
	public void createRoomFromChannelList() throws Exception {
		TestApp.signUp("13800000001", "阿甲");
		IndexActivity index = index();
		((ViewPager) index.findViewById(R.id.viewPager)).setCurrentItem(0);
		topicTab(index).findViewById(R.id.item_right).performClick();
		TestApp.idle();
		View channels = index.getSupportFragmentManager().findFragmentById(R.id.fragment_create_topic_channel).getView();
		RecyclerView list = (RecyclerView) channels.findViewById(R.id.recyclerView);
		clickItem(list, 0);
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_picture).performClick();
		TestApp.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		Intent start = shadowOf(index).getNextStartedActivity();
		assertEquals(CreateTopicActivity.class.getName(), start.getComponent().getClassName());

		CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class, start).setup().get();
		TestApp.idle();
		((ListView) create.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		create.findViewById(R.id.item_right).performClick();
		assertEquals(create.getString(R.string.error_empty_group_desciption), ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.editText_description)).setText("周末一起看电影");
		create.findViewById(R.id.button_topic_count).performClick();
		create.findViewById(R.id.button_5).performClick();
		cropped(create, cover());
		create.findViewById(R.id.item_right).performClick();
		TestApp.idle();
		assertTrue(create.isFinishing());
		assertEquals(1, ((ViewPager) index.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("#电影周末一起看电影", text(card(index), R.id.textView_description));
		assertEquals("还差4人开聊", text(card(index), R.id.textView_info));
	}

	static File cover() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[]{1, 2, 3});
		}
		return f;
	}

	/** The cropper's answer (RC 10005) carrying the picture's uri. */
	static void cropped(Activity a, File picture) throws Exception {
		Method m = CreateTopicActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		m.invoke(a, 10005, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		TestApp.idle();
	}
}
