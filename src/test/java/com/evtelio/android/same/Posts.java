package com.evtelio.android.same;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.TestApp;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.model.KPost;
import com.google.gson.Gson;

import java.util.HashMap;

import static org.junit.Assert.assertNull;

/** Helpers of the Same tests: logging in as PhoneLoginActivity and IndexActivity do and calling a cloud function as the app does. */
class Posts {

	static void logIn(String phone) {
		AVUser.logInInBackground(phone, TestApp.hash(TestApp.PASSWORD), new LogInCallback<AVUser>() {
			@Override
			public void done(AVUser user, AVException e) {
				assertNull(e);
			}
		});
		TestApp.idle();
		Application.getInstance().setCurrentUser(null);
		DataAccessor.init(Application.getInstance(), AVUser.getCurrentUser().getObjectId());
		PostTagController.loadPostTagsVisible(true);
		PostTagController.loadPostTagsInvisible(true);
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, Object> call(String function, Object... keyValues) {
		HashMap<String, Object> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
		final Object[] result = new Object[2];
		KApi.callApi(function, params, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, AVException e) {
				result[0] = o;
				result[1] = e;
			}
		});
		TestApp.idle();
		assertNull(result[1]);
		return (HashMap<String, Object>) result[0];
	}

	/** A "same" post of the current user, as postCreate answers it. */
	static KPost create(String tag, String content) {
		HashMap<String, Object> r = call("postCreate", "media", "file:///none.jpg", "content", content, "similar", 1,
				"tag", tag, "lat", 0d, "lng", 0d);
		Gson gson = new Gson();
		KPost post = gson.fromJson(gson.toJson(r), KPost.class);
		AVUtils.copyPropertiesFromMapToAVObject(r, post);
		return post;
	}
}
