package com.evtelio.android.same;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.activity.PostMessagesActivity;
import com.evtelio.android.activity.PostMessagesLikesActivity;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KSaw;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.PullRefreshListView;
import com.evtelio.android.widget.SameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostMessagesTest {

	static ListView list(android.app.Activity a) {
		return ((PullRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	static int rows(android.app.Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void readLikesAndClear() {
		TestApp.signUp("13800000001", "Ann");
		KPost post = Posts.create("猫", "我的猫");
		TestApp.signUp("13800000002", "Bob");
		Posts.call("postCommentAdd", "postId", post.getObjectId(), "content", "好可爱");
		Posts.call("postLikeOperation", "postId", post.getObjectId());
		Posts.call("postSawAdd", "postId", post.getObjectId());
		Posts.logIn("13800000001");
		UserKeeper.keepSameMsgLikesCount(1);
		UserKeeper.keepSameMsgSawsCount(1);

		SameCard card = SameTabTest.openSameTab();
		SameTabTest.index.findViewById(R.id.textView_msg_count).performClick();
		PostMessagesActivity messages = Robolectric.buildActivity(PostMessagesActivity.class,
				shadowOf(SameTabTest.index).getNextStartedActivity()).setup().get();
		TestApp.idle();
		assertEquals(1, rows(messages));
		list(messages).performItemClick(null, 3, 0);
		Robolectric.buildActivity(PostDetailActivity.class, shadowOf(messages).getNextStartedActivity()).setup().pause().stop().destroy();
		TestApp.idle();
		assertEquals(KPost.CLIENT_TYPE_NO_MORE, card.getPost().getClientType());
		list(messages).performItemClick(null, 1, 0);
		Intent likes = shadowOf(messages).getNextStartedActivity();
		assertEquals(PostMessagesLikesActivity.class.getName(), likes.getComponent().getClassName());
		PostMessagesLikesActivity likesScreen = Robolectric.buildActivity(PostMessagesLikesActivity.class, likes).setup().get();
		TestApp.idle();
		assertEquals(1, rows(likesScreen));
		list(likesScreen).performItemClick(null, 1, 0);
		Intent detail = shadowOf(likesScreen).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(0, detail.getIntExtra("startPage", -1));

		messages.findViewById(R.id.item_right).performClick();
		TestApp.idle();
		assertEquals(0, rows(messages));
		assertEquals(0, UserKeeper.readSameMsgLikesCount());
		assertEquals(0, UserKeeper.readSameMsgSawsCount());
		assertEquals(0, ((List<?>) Posts.call("postMessageList", "type", 2).get("data")).size());

		PostDetailActivity liked = Robolectric.buildActivity(PostDetailActivity.class, detail).setup().get();
		TestApp.idle();
		liked.findViewById(R.id.item_right).performClick();
		TestApp.idle();
		CreatePostTest.pick(0);
		CreatePostTest.confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(KPost.CLIENT_TYPE_NO_MORE, card.getPost().getClientType());
	}

	@Test
	public void sawKeepsItsIdAndViewerThroughAParcel() {
		KUser viewer = new KUser();
		viewer.setNickName("Bob");
		KSaw saw = new KSaw();
		saw.setObjectId("saw1");
		saw.setCreatorModify(viewer);
		Parcel parcel = Parcel.obtain();
		saw.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		KSaw back = KSaw.CREATOR.createFromParcel(parcel);
		assertEquals("saw1", back.getObjectId());
		assertEquals("Bob", back.getCreatorModify().getNickName());
	}
}
