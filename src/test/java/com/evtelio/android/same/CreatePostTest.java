package com.evtelio.android.same;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.CreatePostActivity;
import com.evtelio.android.activity.ImageCroperActivity;
import com.evtelio.android.activity.PersonalPostActivity;
import com.evtelio.android.activity.PostDetailActivity;
import com.evtelio.android.model.KPost;
import com.evtelio.android.widget.PullRefreshListView;
import com.evtelio.android.widget.SameCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatePostTest {

	static void pick(int item) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(list.getChildAt(item), item, item);
		TestApp.idle();
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	/** Picks a photo from the gallery and crops it, as the chooser and ImageCroperActivity do. */
	static void choosePhoto(Activity activity) throws Exception {
		pick(1);
		ShadowActivity shadow = shadowOf(activity);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		File photo = new File(activity.getFilesDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestApp.idle();
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(ImageCroperActivity.REQUEST_CODE, crop.requestCode);
		ImageCroperActivity cropper = Robolectric.buildActivity(ImageCroperActivity.class, crop.intent).setup().get();
		TestApp.idle();
		cropper.findViewById(R.id.item_right).performClick();
		shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		TestApp.idle();
	}

	@Test
	public void createShowOnTopAndDelete() throws Exception {
		TestApp.signUp("13800000001", "Ann");
		SameCard card = SameTabTest.openSameTab();
		assertEquals(KPost.CLIENT_TYPE_NO_MORE, card.getPost().getClientType());
		((android.view.View) card.getParent()).findViewById(R.id.item_right).performClick();
		TestApp.idle();
		Intent intent = shadowOf(SameTabTest.index).getNextStartedActivity();
		CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, intent).setup().get();
		TestApp.idle();
		choosePhoto(create);
		((EditText) create.findViewById(R.id.editText_content)).setText("晒猫");
		((EditText) create.findViewById(R.id.editText_tag)).setText("猫");
		// backing out of the gallery when changing the picture keeps the post being written
		create.findViewById(R.id.imageView_picture).performClick();
		pick(1);
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(create.isFinishing());
		create.findViewById(R.id.item_right).performClick();
		TestApp.idle();
		assertEquals(create.getString(R.string.success_send_post), ShadowToast.getTextOfLatestToast());
		SameTabTest.settle();
		assertEquals("晒猫", SameTabTest.text(card, R.id.textView_content));
		assertEquals("#猫", SameTabTest.text(card, R.id.textView_tag));
		KPost post = card.getPost();

		PersonalPostActivity mine = Robolectric.buildActivity(PersonalPostActivity.class,
				new Intent().putExtra("objectId", Application.getInstance().getCurrentUser().getObjectId())).setup().get();
		TestApp.idle();
		PullRefreshListView list = (PullRefreshListView) mine.findViewById(R.id.list);
		assertEquals(1, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());

		Intent open = new Intent().putExtra("KPost", post).putExtra("startPage", 1);
		PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
		TestApp.idle();
		detail.findViewById(R.id.item_right).performClick();
		TestApp.idle();
		pick(0);
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		SameTabTest.settle();
		assertEquals(0, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
		assertEquals(KPost.CLIENT_TYPE_NO_MORE, card.getPost().getClientType());
	}

	@Test
	public void dailyLimitStopsPosting() {
		TestApp.signUp("13800000001", "Ann");
		for (int i = 0; i < 10; i++) Posts.create("猫", "第" + i + "张");
		CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		TestApp.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("24小时内最多发布"));
		confirm();
		assertTrue(create.isFinishing());
	}
}
