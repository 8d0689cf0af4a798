/*
 * Opens the per-account database through greenDAO and migrates older schemas in onUpgrade. Each
 * block runs when the stored version is at or below its threshold, so one upgrade applies every
 * later step in order. For example, from version 50 the blocks for 50, 51, 52, 54 and each later
 * one all run. Versions 36, 40, 42 to 44, 47, 48 and 53 have no step of their own.
 */
package com.evtelio.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evtelio.android.data.dao.DaoMaster;
import com.evtelio.android.data.dao.FriendDao;
import com.evtelio.android.data.dao.MessageDao;
import com.evtelio.android.data.dao.SayHiDao;
import com.evtelio.android.data.dao.SearchHistoryDao;

public class DatabaseHelper extends DaoMaster.OpenHelper {

    private Context context;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLite rejects adding a column that already exists, so these steps rely on oldVersion
        // matching the real schema.
        if (oldVersion <= 33) {
            db.execSQL("ALTER TABLE 'Posts' ADD 'MEDIA_STREAM' TEXT");
        }

        if (oldVersion <= 34) {
            // Passing true creates the table only if it does not exist, so repeating this step
            // does no harm.
            SearchHistoryDao.createTable(db, true);
        }

        if (oldVersion <= 35) {
            db.execSQL("ALTER TABLE 'Users' ADD 'user_service_id' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'has_email' BOOLEAN");
        }

        if (oldVersion <= 37) {
            db.execSQL("ALTER TABLE 'Chats' ADD 'msg_remind' BOOLEAN");
        }

        if (oldVersion <= 38) {
            db.execSQL("ALTER TABLE 'Groups' ADD 'group_im_id' TEXT");
        }

        if (oldVersion <= 39) {
            // The Friend table is created in the same step that adds is_friend to Users.
            FriendDao.createTable(db, true);
            db.execSQL("ALTER TABLE 'Users' ADD 'is_friend' BOOLEAN");
        }

        if (oldVersion <= 41) {
            db.execSQL("ALTER TABLE 'Groups' ADD 'category_id' TEXT");
        }

        if (oldVersion <= 45) {
            // IF EXISTS lets this succeed whether or not the table was ever created.
            db.execSQL("DROP TABLE IF EXISTS 'Explores'");
        }

        if (oldVersion <= 46) {
            db.execSQL("ALTER TABLE 'Users' ADD 'is_blacklist' BOOLEAN");
        }

        if (oldVersion <= 49) {
            db.execSQL("ALTER TABLE 'Topics' ADD 'topic_tag' TEXT");
        }

        if (oldVersion <= 50) {
            db.execSQL("ALTER TABLE 'Topics' ADD 'topic_type' TEXT");
            db.execSQL("ALTER TABLE 'Topics' ADD 'read_times' INTEGER");
            db.execSQL("ALTER TABLE 'Topics' ADD 'like_times' INTEGER");
            db.execSQL("ALTER TABLE 'Topics' ADD 'approached_num' INTEGER");
        }

        if (oldVersion <= 51) {
            db.execSQL("ALTER TABLE 'Users' ADD 'app' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'city' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'favorite_book' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'favorite_movie' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'favorite_music' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'favorite_sport' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'question_answer' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'my_invite_code' TEXT");
            db.execSQL("ALTER TABLE 'Users' ADD 'fr_invite_code' TEXT");
        }

        if (oldVersion <= 52) {
            db.execSQL("ALTER TABLE 'Users' ADD 'post_count' INTEGER");
        }

        if (oldVersion <= 54) {
            SayHiDao.createTable(db, true);
        }

        if (oldVersion <= 55) {
            db.execSQL("ALTER TABLE 'Topics' ADD 'url' TEXT");
        }

        if (oldVersion <= 56) {
            db.execSQL("ALTER TABLE 'Topics' ADD 'is_already_remind' BOOLEAN");
        }

        if (oldVersion <= 57) {
            db.execSQL("ALTER TABLE 'Users' ADD 'is_first_login' BOOLEAN");
        }

        if (oldVersion <= 58) {
            db.execSQL("ALTER TABLE 'Users' ADD 'invite_time' INTEGER");
        }
        
        if(oldVersion <= 59){
            // Stored messages are discarded here, because the table is dropped and created again
            // with the current MessageDao columns rather than altered.
            db.execSQL("DROP TABLE 'Messages'");
            MessageDao.createTable(db, true);
        }
    }
}
