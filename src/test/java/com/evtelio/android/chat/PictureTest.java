package com.evtelio.android.chat;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.TestApp;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.GraffitiActivity;
import com.evtelio.android.activity.OriginalPictureActivity;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	@Test
	public void receivedImageSavesAndItsGraffitiIsSent() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KUser me = Chat.user("13800000002", "Bob");
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatWith(ann, false);
		File photo = new File(dialogue.getFilesDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Chat.send(ann, IMController.getSingleConversation(ann.getObjectId()).getObjectId(), new AVIMImageMessage(photo.getPath()));

		ListView list = (ListView) dialogue.findViewById(R.id.listView);
		View image = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.image);
		image.performClick();
		OriginalPictureActivity picture = Chat.next(dialogue, OriginalPictureActivity.class);
		String url = picture.getIntent().getStringArrayListExtra("pictures").get(0);
		ImageLoader.getLoader().getDiskCache().save(url, new FileInputStream(photo), null);
		picture.findViewById(R.id.item_right).performClick();
		assertEquals(dialogue.getString(R.string.has_been_save_to), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File(AppConfig.getImageDir()).list().length);

		image.performLongClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		GraffitiActivity graffiti = Chat.next(dialogue, GraffitiActivity.class);
		TestApp.idle();
		assertEquals(url, graffiti.getIntent().getStringExtra("url"));
		assertTrue(graffiti.findViewById(R.id.item_right).isEnabled());
		graffiti.findViewById(R.id.item_right).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
		TestApp.idle();
		assertTrue(graffiti.isFinishing());
		shadowOf(dialogue).receiveResult(graffiti.getIntent(), shadowOf(graffiti).getResultCode(), shadowOf(graffiti).getResultIntent());
		TestApp.idle();
		int files = 0;
		for (AVObject m : new AVQuery<AVObject>("_Message").find()) if (m.get("data").toString().contains("_lcfile")) files++;
		assertEquals(2, files);
	}

	@Test
	public void gifStickersSentAndReceivedShow() throws Exception {
		KUser ann = Chat.user("13800000001", "Ann");
		KTopic room = Chat.room("周末爬山");
		KUser me = Chat.user("13800000002", "Bob");
		room = Chat.join(room);
		Chat.signIn(me);
		DialogueActivity dialogue = Chat.chatIn(room);
		((ViewGroup) dialogue.findViewById(R.id.groups)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		dialogue.getWindow().getDecorView().findViewWithTag("naroro_01").performClick();
		TestApp.idle();
		AVIMTextMessage gif = Chat.text("kolala_02");
		gif.setAttrs(Collections.<String, Object>singletonMap("msgType", "gif"));
		Chat.send(ann, room.getObjectId(), gif);

		ListView list = (ListView) dialogue.findViewById(R.id.listView);
		int stickers = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ImageView sticker = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.gif);
			if (sticker != null && sticker.getDrawable() != null) stickers++;
		}
		assertEquals(2, stickers);
	}
}
