/*
 * Builds and manages the local SQLite schema for nineteen entity DAOs on top of greenDAO's
 * AbstractDaoMaster. The static createAllTables and dropAllTables methods issue each DAO's DDL,
 * and the OpenHelper classes call them from the Android open-helper lifecycle. The constructor
 * registers every DAO class so the inherited daoConfigMap holds one configuration per DAO, and
 * newSession hands that map to a DaoSession. Adding an entity means adding it to the create list,
 * the drop list and the registration list, and also to DaoSession.
 */
package com.evtelio.android.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 60): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster. Raising it makes Android call
     * onUpgrade on any database stored with a lower version.
     */
    public static final int SCHEMA_VERSION = 60;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Every DAO creates its own table, and the list must match dropAllTables and the
        // constructor's registrations. With ifNotExists true, each statement gets IF NOT EXISTS
        // and skips tables already present. With false, an existing table makes execSQL throw.
        UserDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        LikeDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        HotCategoryDao.createTable(db, ifNotExists);
        UserGroupDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
        SayHiDao.createTable(db, ifNotExists);
        PostTagDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a table that is absent is skipped, and with false a missing table
        // makes execSQL throw, which stops any later drops.
        UserDao.dropTable(db, ifExists);
        PostDao.dropTable(db, ifExists);
        LikeDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        HotCategoryDao.dropTable(db, ifExists);
        UserGroupDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
        SayHiDao.dropTable(db, ifExists);
        PostTagDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade unimplemented, so a concrete subclass must decide how an older database is
     * brought up to SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Android calls onCreate only for a brand-new database file, so no tables exist yet
            // and the strict form without IF NOT EXISTS is enough.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is discarded. Using IF EXISTS keeps the drop from failing on a
            // table added in a later version, then onCreate rebuilds the full current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each call adds a DaoConfig for that class to daoConfigMap. DaoSession later looks these
        // up by class, so a DAO left out here cannot be built in a session.
        registerDaoClass(UserDao.class);
        registerDaoClass(PostDao.class);
        registerDaoClass(LikeDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(MemberDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(HotCategoryDao.class);
        registerDaoClass(UserGroupDao.class);
        registerDaoClass(TopicDao.class);
        registerDaoClass(SayHiDao.class);
        registerDaoClass(PostTagDao.class);
    }
    
    public DaoSession newSession() {
        // Uses a session identity scope, so within one session a given key maps to one cached
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
