package com.evtelio.android.same;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.fragment.PostCommentsFragment;
import com.evtelio.android.fragment.PostDetialFragment;
import com.evtelio.android.model.KPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

	static PostDetailActivity open(KPost post, int page) {
		Intent intent = new Intent().putExtra("KPost", post).putExtra("startPage", page);
		PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
		TestApp.idle();
		return detail;
	}

	static ListView comments(PostDetailActivity detail) {
		PostDetialFragment main = (PostDetialFragment) detail.getSupportFragmentManager().findFragmentByTag(PostDetailActivity.FRAGMENT_MAIN);
		for (Fragment f : main.getChildFragmentManager().getFragments())
			if (f instanceof PostCommentsFragment) return (ListView) f.getView().findViewById(R.id.listView);
		throw new AssertionError("no comments page");
	}

	static TextView row(ListView list, int i) {
		return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_content);
	}

	static void comment(PostDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.editText_input)).setText(text);
		detail.findViewById(R.id.button_send).performClick();
		TestApp.idle();
	}

	@Test
	public void likeCommentReplyAndDelete() throws Exception {
		TestApp.signUp("13800000001", "Ann");
		KPost post = Posts.create("猫", "我的猫");
		TestApp.signUp("13800000002", "Bob");
		Posts.call("postCommentAdd", "postId", post.getObjectId(), "content", "好可爱");
		Posts.logIn("13800000001");
		PostDetailActivity detail = open(post, 1);

		detail.findViewById(R.id.textView_like_funtion).performClick();
		TestApp.idle();
		assertEquals("取消", ((TextView) detail.findViewById(R.id.textView_like_funtion)).getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.textView_like)).getText().toString());

		detail.findViewById(R.id.textView_comment_function).performClick();
		TestApp.idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_input).getVisibility());
		comment(detail, "谢谢");
		ListView list = comments(detail);
		assertEquals("谢谢", row(list, 0).getText().toString());

		row(list, 1).performClick();
		TestApp.idle();
		CreatePostTest.pick(1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals("回复 Bob:", ((EditText) detail.findViewById(R.id.editText_input)).getHint().toString());
		comment(detail, "不客气");
		assertEquals("回复Bob:不客气", row(list, 0).getText().toString());

		row(list, 2).performClick();
		TestApp.idle();
		CreatePostTest.pick(0);
		CreatePostTest.confirm();
		assertEquals(2, list.getAdapter().getCount());
		List<AVObject> left = new AVQuery<>("PostComment").whereEqualTo("status", 0).find();
		assertEquals(2, left.size());

		detail.findViewById(R.id.textView_name).performClick();
		TestApp.idle();
		assertEquals(PersonalActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletedPostClosesDetail() {
		TestApp.signUp("13800000001", "Ann");
		KPost post = Posts.create("猫", "我的猫");
		Posts.call("postDelete", "postId", post.getObjectId());
		PostDetailActivity detail = open(post, 1);
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该动态已被删除", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		CreatePostTest.confirm();
		assertTrue(detail.isFinishing());
	}
}
