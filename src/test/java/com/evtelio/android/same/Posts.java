package com.evtelio.android.same;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.evtelio.android.Application;
import com.evtelio.android.TestApp;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.model.KPost;
import com.google.gson.Gson;

import java.util.HashMap;


/** Helpers of the Same tests: logging in as PhoneLoginActivity and IndexActivity do and calling a cloud function as the app does. */
class Posts {

	static void logIn(String phone) {
		TestApp.logIn(phone);
		DataAccessor.init(Application.getInstance(), AVUser.getCurrentUser().getObjectId());
		PostTagController.loadPostTagsVisible(true);
		PostTagController.loadPostTagsInvisible(true);
	}

	static HashMap<String, Object> call(String function, Object... keyValues) {
		return TestApp.call(function, keyValues);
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
