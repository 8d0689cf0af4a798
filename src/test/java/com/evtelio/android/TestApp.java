package com.evtelio.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.TaskManager;
import com.evtelio.android.util.Util;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import butterknife.internal.DebouncingOnClickListener;
import oldapi.OldApiServer;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the Robolectric tests share: running queued work, and a signed-up user. */
public class TestApp {

	public static final String PASSWORD = "123456";

	/** Runs the main looper until it stays quiet and no Task or AsyncTask is still working in the background. */
	public static void idle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0, quiet = 0; i < 1000 && quiet < 5; i++) {
			boolean working = tasks().getActiveCount() > 0 || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			quiet = main.isIdle() && !working ? quiet + 1 : 0;
			main.idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException ignored) {
			}
		}
	}

	/** Another app installed on the phone, which does not hold the app's broadcast permission. */
	public static Context anotherApp() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(Application.getInstance().getPackageManager()).installPackage(other);
		return Application.getInstance().createPackageContext(other.packageName, 0);
	}

	/** The pool the app's Tasks (loaders, HTTP calls) run on. */
	private static ThreadPoolExecutor tasks() {
		try {
			Field executor = TaskManager.class.getDeclaredField("executor");
			executor.setAccessible(true);
			return (ThreadPoolExecutor) executor.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The password as register, login and reset send it. */
	public static String hash(String password) {
		return "$0$" + Util.md5(Util.sha1(password));
	}

	/** Signs a user up the way RegisterActivity does; the user becomes the current one. */
	public static KUser signUp(String phone, String nickname) {
		enableClicks();
		KUser user = new KUser();
		user.setUsername(phone);
		user.setMobilePhoneNumber(phone);
		user.setPassword(hash(PASSWORD));
		user.put("nickname", nickname);
		user.put("sex", 1);
		user.put("birthday", "1995-06-01");
		user.put("birthdayStamp", 801936000);
		final AVException[] error = new AVException[1];
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(AVException e) {
				error[0] = e;
			}
		});
		idle();
		assertNull(error[0]);
		Application.getInstance().setCurrentUser(null);
		return Application.getInstance().getCurrentUser();
	}

	/**
	 * ButterKnife's click debouncing turns clicks off until a posted runnable turns them on again; Robolectric drops
	 * that runnable when a test ends right after a click, which would leave the next test's clicks dead.
	 */
	private static void enableClicks() {
		try {
			Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls a cloud function as the app does (KApi.callApi) for the current user, and answers its result. */
	@SuppressWarnings("unchecked")
	public static <T> T call(String function, Object... keyValues) {
		HashMap<String, Object> params = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		final Object[] result = new Object[2];
		KApi.callApi(function, params, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, AVException e) {
				result[0] = o;
				result[1] = e;
			}
		});
		idle();
		assertNull(result[1]);
		return (T) result[0];
	}

	/** Logs the user with this phone in, as PhoneLoginActivity does; the app then reads its current user afresh. */
	public static KUser logIn(String phone) {
		final AVException[] error = new AVException[1];
		AVUser.logInInBackground(phone, hash(PASSWORD), new LogInCallback<AVUser>() {
			@Override
			public void done(AVUser user, AVException e) {
				error[0] = e;
			}
		});
		Application.getInstance().setCurrentUser(null);
		idle();
		assertNull(error[0]);
		return Application.getInstance().getCurrentUser();
	}

	/** For one test: the old REST server stand-in on this machine, the app pointed at it (kind.api.site). */
	public static class OldApi extends ExternalResource {

		public OldApiServer server;
		private String site;

		@Override
		protected void before() throws IOException {
			server = new OldApiServer(0, new File("stubs/oldapi"));
			site = System.setProperty("kind.api.site", server.site());
		}

		@Override
		protected void after() {
			if (site != null) {
				System.setProperty("kind.api.site", site);
			} else {
				System.clearProperty("kind.api.site");
			}
			server.stop();
		}
	}

	/** The SMS code the LeanCloud stand-in logged for this phone. */
	public static String smsCode(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AVOSCloud")) {
			if (item.msg.startsWith("SMS code for " + phone + ": ")) {
				code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}
}
