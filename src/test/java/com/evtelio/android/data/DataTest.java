package com.evtelio.android.data;

import com.evtelio.android.Application;
import com.evtelio.android.TestApp;
import com.evtelio.android.data.bean.Post;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.loader.BaseLoader;
import com.evtelio.android.util.JsonProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older REST layer: a reply parsed into a Result of beans, cached through greenDAO and read back by a loader. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	private static final String REPLY = "{\"status\":200,\"error_message\":\"\","
			+ "\"data\":[{\"oid\":7,\"text\":\"山顶见\","
			+ "\"likes_count\":2,\"me_likes\":\"1\",\"media\":[\"a.jpg\",\"b.jpg\"],\"creator\":{\"oid\":3,\"name\":\"阿甲\"},"
			+ "\"recent_likes\":[{\"oid\":21,\"status\":0},{\"oid\":22,\"status\":1}],"
			+ "\"recent_comments\":[{\"oid\":11,\"text\":\"好\",\"post_id\":7}]}]}";

	@Test
	public void replyIsCachedAndReadBack() throws Exception {
		DataAccessor.init(Application.getInstance(), "u1");
		Result result = JsonProcessor.getJsonParser(Post.class).fromJson(REPLY, Result.class);
		assertEquals(200, result.getStatus());
		Post post = (Post) result.getData().get(0);
		assertTrue(post.getMe_like());
		assertEquals(1, post.getRecent_likes().size());
		DataAccessor.saveList(result.getData());

		final Result[] local = new Result[1];
		new BaseLoader(Post.class).setLoadCallback(new BaseLoader.LoadCallback() {
			@Override
			public void onLocal(Result r) {
				local[0] = r;
			}

			@Override
			public void onServer(Result r) {
			}

			@Override
			public void onFailed(Result r) {
			}
		}).start();
		TestApp.idle();
		Post cached = (Post) local[0].getData().get(0);
		assertEquals("山顶见", cached.getText());
		assertEquals("阿甲", cached.getCreator().getName());
		assertEquals(2, cached.getMedia().size());
	}
}
