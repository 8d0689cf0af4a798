/*
 * Holds process-wide static caches of the signed-in user, access token and tags, filling each one
 * on first read from AccountController, UserKeeper or TagsKeeper. The setters overwrite the caches
 * directly, and the getters reload only when the cached value is null or no longer matches.
 */
package com.evtelio.android.data;

import android.content.Context;
import android.widget.Toast;

import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.controller.AccountController;
import com.evtelio.android.data.bean.Group;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.keeper.TagsKeeper;
import com.evtelio.android.keeper.UserKeeper;

import java.util.ArrayList;

public class GlobalData {

    private static User currentUser = null;
    private static Group currentGroup = null;
    private static String accessToken = null;
    private static ArrayList<String> tags = null;

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static User getCurrentUser() {
        // The cached user is replaced whenever its oid differs from the account oid, so switching
        // accounts is picked up on the next call.
        if (currentUser == null || currentUser.getOid() != AccountController.getAccountOid()) {
            currentUser = AccountController.getAccount();
        }
        return currentUser;
    }

    /**
     * The context is not used; unlike the no-argument form, this loads through User.get and
     * reloads only when nothing is cached.
     */
    public static User getCurrentUser(Context context) {
        if (currentUser == null) {
            currentUser = User.get(AccountController.getAccountOid());
        }
        return currentUser;
    }

    public static String getAccessToken() {
        if (accessToken == null) {
            accessToken = UserKeeper.readToken();
        }
        // A token still missing after reading storage shows a toast, and null is returned.
        if(accessToken == null) {
            Toast.makeText(Application.getInstance(), R.string.toast_log_loss, Toast.LENGTH_SHORT).show();
        }
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static ArrayList<String> getTags() {
        // Tags are cached only once TagsKeeper returns something, so while it returns null each
        // call reads it again.
        if (tags == null && TagsKeeper.readTags() != null) {
            tags = TagsKeeper.readTags().getTags();
        }
        return tags;
    }

}
