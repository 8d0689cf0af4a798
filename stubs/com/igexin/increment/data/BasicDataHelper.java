/* Stand-in for the Getui increment module's BasicDataHelper (com.igexin.increment.data): its SQLite database, with
 * the pending BI records (biinfo: id, value), the app info of each download (appinfo, see AppInfoDao) and the time
 * of the last app-list upload (config). */
package com.igexin.increment.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BasicDataHelper extends SQLiteOpenHelper {

    public static long lastUploadAppListTime;

    private final SQLiteDatabase db;

    public BasicDataHelper(Context context) {
        super(context, "increment.db", null, 1);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE biinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
        db.execSQL("CREATE TABLE appinfo (id INTEGER PRIMARY KEY, name TEXT, pkgname TEXT, logo TEXT, "
                + "versionname TEXT, updatetype TEXT, fullsize INTEGER, diffsize INTEGER)");
        db.execSQL("CREATE TABLE config (id INTEGER PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /** Inserts the row, replacing the one with the same id. */
    public long insert(String table, ContentValues values) {
        return db.replace(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void write2DB() {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("value", String.valueOf(lastUploadAppListTime));
        insert("config", values);
    }

    public void closeSQLiteDatabase() {
        db.close();
    }
}
