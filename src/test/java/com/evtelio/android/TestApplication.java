package com.evtelio.android;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of Application (the "Test" prefix). appcompat 23.2.1 wraps each activity's resources in
 * TintResources, whose legacy constructor takes the JVM's system class loader; there that loader holds the plain
 * android-all jar, so framework drawables (a ProgressDialog's spinner) load as foreign classes. Give them the sandbox's.
 */
public class TestApplication extends Application implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
		try {
			Field loader = Resources.class.getDeclaredField("mClassLoader");
			loader.setAccessible(true);
			loader.set(activity.getResources(), Resources.class.getClassLoader());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}
