package com.evtelio.android.people;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.FillInviteActivity;
import com.evtelio.android.activity.InviteCodeActivity;
import com.evtelio.android.activity.InvitedFriendActivity;
import com.evtelio.android.activity.ReportActivity;
import com.evtelio.android.activity.ReportSuccessActivity;
import com.evtelio.android.model.KAccuse;
import com.evtelio.android.model.KPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportInviteTest {

	@Test
	public void reportAPostNeedsAReasonThenShowsSuccess() throws Exception {
		TestApp.signUp("13800000001", "Alice");
		People.enter();
		KPost post = new KPost();
		post.put("content", "photo");
		post.save();
		Activity from = Robolectric.buildActivity(ReportSuccessActivity.class).setup().get();
		ReportActivity.startForPost(from, post);
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		People.right(report);
		assertEquals("请选择举报的原因", ShadowToast.getTextOfLatestToast());

		report.findViewById(R.id.reason_ad).performClick();
		((EditText) report.findViewById(R.id.editText_reason)).setText(" spam ");
		People.right(report);
		assertEquals(ReportSuccessActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		assertTrue(report.isFinishing());
		KAccuse accuse = AVQuery.getQuery(KAccuse.class).whereEqualTo("targetId", post.getObjectId()).getFirst();
		assertEquals(2, accuse.getInt("modelType"));
		assertEquals(2, accuse.getInt("type"));
		assertEquals("spam", accuse.getString("content"));
	}

	@Test
	public void inviteCodeFilledByAFriendCountsAndListsHim() {
		TestApp.signUp("13800000001", "Alice");
		People.enter();
		InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
		TestApp.idle();
		String code = ((TextView) invite.findViewById(R.id.textView_invite_code)).getText().toString();
		assertEquals(8, code.length());
		assertEquals("我成功邀请了0人", ((TextView) invite.findViewById(R.id.textView_invited)).getText().toString());

		TestApp.signUp("13800000002", "Bob");
		People.enter();
		FillInviteActivity fill = Robolectric.buildActivity(FillInviteActivity.class).setup().get();
		EditText input = (EditText) fill.findViewById(R.id.editText_invite_code);
		TextView submit = (TextView) fill.findViewById(R.id.button_submit);
		input.setText("ABC");
		submit.performClick();
		assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());
		input.setText("ZZZZZZZZ");
		submit.performClick();
		TestApp.idle();
		assertEquals("提交失败 错误码:10041", ShadowToast.getTextOfLatestToast());
		input.setText(code);
		submit.performClick();
		TestApp.idle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已提交", submit.getText().toString());

		People.login("13800000001");
		invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
		TestApp.idle();
		assertEquals("我成功邀请了1人", ((TextView) invite.findViewById(R.id.textView_invited)).getText().toString());
		invite.findViewById(R.id.textView_invited).performClick();
		Activity invited = Robolectric.buildActivity(InvitedFriendActivity.class, shadowOf(invite).getNextStartedActivity()).setup().get();
		TestApp.idle();
		assertTrue(People.texts(invited.findViewById(R.id.listView)).contains("Bob|"));
	}
}
