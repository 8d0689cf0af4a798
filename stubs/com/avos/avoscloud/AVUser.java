/* Stand-in for LeanCloud's AVUser (com.avos.avoscloud): `_User` records of the in-process AVStore; sign-up, log-in by
 * username/e-mail or mobile phone number with the password string the app sends, and the current user, whose objectId
 * is kept in the app's SharedPreferences so it survives a restart. */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AVUser extends AVObject {
    private static final String PREFS = "AVOSCloud", KEY_CURRENT = "currentUser";
    static AVUser current;
    static boolean currentLoaded;

    public AVUser() {
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        put("mobilePhoneNumber", mobilePhoneNumber);
    }

    public static <T extends AVUser> void alwaysUseSubUserClass(Class<T> clazz) {
        AVStore.register("_User", clazz, true);
    }

    public static AVQuery<AVUser> getQuery() {
        return new AVQuery<>("_User", AVUser.class);
    }

    public static <T extends AVUser> AVQuery<T> getUserQuery(Class<T> clazz) {
        return new AVQuery<>("_User", clazz);
    }

    // ---- current user ----

    private static SharedPreferences prefs() {
        return AVOSCloud.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AVUser getCurrentUser() {
        synchronized (AVStore.class) {
            if (!currentLoaded && AVOSCloud.applicationContext != null) {
                currentLoaded = true;
                HashMap<String, Object> record = AVStore.get("_User", prefs().getString(KEY_CURRENT, null));
                if (record != null) current = load(record);
            }
            return current;
        }
    }

    /** The current user as an instance of clazz; that instance becomes the current user. */
    public static <T extends AVUser> T getCurrentUser(Class<T> clazz) {
        synchronized (AVStore.class) {
            AVUser user = getCurrentUser();
            if (user == null || clazz.isInstance(user)) return clazz.cast(user);
            T converted = AVStore.instantiate(clazz);
            converted.copyFrom(user);
            current = converted;
            return converted;
        }
    }

    private static void setCurrentUser(AVUser user) {
        current = user;
        currentLoaded = true;
        if (AVOSCloud.applicationContext == null) return;
        if (user == null) prefs().edit().remove(KEY_CURRENT).commit();
        else prefs().edit().putString(KEY_CURRENT, user.getObjectId()).commit();
    }

    public static void logOut() {
        synchronized (AVStore.class) {
            setCurrentUser(null);
        }
    }

    private static AVUser load(HashMap<String, Object> record) {
        AVUser user = (AVUser) AVStore.newObject("_User", null);
        AVStore.fill(user, "_User", record, Collections.<String>emptyList());
        return user;
    }

    private static HashMap<String, Object> findUser(String key, String value) {
        if (value == null) return null;
        for (HashMap<String, Object> record : AVStore.table("_User").values()) {
            if (value.equals(record.get(key))) return record;
        }
        return null;
    }

    // ---- sign-up and log-in ----

    public void signUpInBackground(final SignUpCallback callback) {
        AVException error = null;
        try {
            synchronized (AVStore.class) {
                String username = getUsername(), password = getString("password");
                if (username == null || username.isEmpty()) {
                    throw new AVException(AVException.USERNAME_MISSING, "Username is missing or empty");
                }
                if (password == null || password.isEmpty()) {
                    throw new AVException(AVException.PASSWORD_MISSING, "Password is missing or empty");
                }
                if (findUser("username", username) != null) {
                    throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
                }
                if (findUser("email", getString("email")) != null) {
                    throw new AVException(AVException.EMAIL_TAKEN, "Email has already been taken.");
                }
                if (findUser("mobilePhoneNumber", getMobilePhoneNumber()) != null) {
                    throw new AVException(AVException.USER_MOBILEPHONE_NUMBER_TAKEN, "Mobile phone number has already been taken.");
                }
                save();
                data.remove("password");
                setCurrentUser(this);
            }
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    private static AVUser logIn(String key, String account, String password, String otherKey) throws AVException {
        synchronized (AVStore.class) {
            HashMap<String, Object> record = findUser(key, account);
            if (record == null && otherKey != null) record = findUser(otherKey, account);
            if (record == null) throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
            if (password == null || !password.equals(record.get("password"))) {
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
            }
            AVUser user = load(record);
            setCurrentUser(user);
            return user;
        }
    }

    private static <T extends AVUser> void logIn(String key, String account, String password, String otherKey,
                                                 final LogInCallback<T> callback, Class<T> clazz) {
        T user = null;
        AVException error = null;
        try {
            logIn(key, account, password, otherKey);
            user = getCurrentUser(clazz);
        } catch (AVException e) {
            error = e;
        }
        final T u = user;
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(u, e);
            }
        });
    }

    /** Logs in by username, or by e-mail address when no username matches. */
    public static void logInInBackground(String username, String password, LogInCallback<AVUser> callback) {
        logIn("username", username, password, "email", callback, AVUser.class);
    }

    public static <T extends AVUser> void logInInBackground(String username, String password, LogInCallback<T> callback, Class<T> clazz) {
        logIn("username", username, password, "email", callback, clazz);
    }

    public static void loginByMobilePhoneNumberInBackground(String phone, String password, LogInCallback<AVUser> callback) {
        logIn("mobilePhoneNumber", phone, password, null, callback, AVUser.class);
    }

    /** Checks the old password against the stored one (210 when it differs) and stores the new one. */
    public void updatePasswordInBackground(String oldPassword, String newPassword, final UpdatePasswordCallback callback) {
        AVException error = null;
        synchronized (AVStore.class) {
            Map<String, Object> record = AVStore.get("_User", getObjectId());
            if (record == null) {
                error = new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
            } else if (oldPassword == null || !oldPassword.equals(record.get("password"))) {
                error = new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The old password is not correct.");
            } else {
                record.put("password", newPassword);
                AVStore.save();
            }
        }
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }
}
