/*
 * Lets the signed-in user turn three privacy flags on their own user record on and off: stealth
 * mode, show-same and show-in-chat-room. onCreate binds the switches, sets each one from the
 * current KUser, and only then attaches the listeners, so the initial setChecked calls trigger no
 * saves. Each listener sets its one flag, saves the user in the background with fetch-when-save
 * on, and on success stores the user in the Application as its current user.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.model.KUser;

public class PersonalPrivacyActivity extends BaseActivity {

    @Bind(R.id.switch_stealth_mode)
    SwitchCompat swStealthMode;
    @Bind(R.id.switch_show_same)
    SwitchCompat swShowSame;
    @Bind(R.id.switch_show_chat_room)
    SwitchCompat swShowChatRoom;

    private KUser mUser;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalPrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_privacy);
        // Binding must follow setContentView, because the ids are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // All three listeners change and save this same object.
        mUser = AVUser.getCurrentUser(KUser.class);
        swStealthMode.setChecked(mUser.getStealthModel());
        swShowSame.setChecked(mUser.getShowSame());
        swShowChatRoom.setChecked(mUser.getShowChatRoom());

        // The listeners are attached after the switches are seeded, so only user toggles cause
        // saves.
        swStealthMode.setOnCheckedChangeListener(onStealthModeClick);
        swShowSame.setOnCheckedChangeListener(onShowSameClick);
        swShowChatRoom.setOnCheckedChangeListener(onShowChatRoomClick);
    }

    private CompoundButton.OnCheckedChangeListener onStealthModeClick = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mUser.setStealthModel(isChecked);
            // Fetch-when-save makes the save return the server's stored values into mUser before
            // it is handed to the Application.
            mUser.setFetchWhenSave(true);
            mUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    // On failure the switch keeps its new position and mUser keeps the changed
                    // flag locally; nothing is reverted or shown.
                    if (e == null) {
                        Application.getInstance().setCurrentUser(mUser);
                    }
                }
            });
        }
    };

    /**
     * Same save pattern as stealth mode, for the show-same flag.
     */
    private CompoundButton.OnCheckedChangeListener onShowSameClick = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mUser.setShowSame(isChecked);
            mUser.setFetchWhenSave(true);
            mUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Application.getInstance().setCurrentUser(mUser);
                    }
                }
            });
        }
    };

    /**
     * Same save pattern as stealth mode, for the show-in-chat-room flag.
     */
    private CompoundButton.OnCheckedChangeListener onShowChatRoomClick = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mUser.setShowChatRoom(isChecked);
            mUser.setFetchWhenSave(true);
            mUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Application.getInstance().setCurrentUser(mUser);
                    }
                }
            });
        }
    };
}
