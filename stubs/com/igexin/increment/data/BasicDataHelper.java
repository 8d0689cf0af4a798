/* Stand-in for the Getui increment SDK's BasicDataHelper (com.igexin.increment.data), missing from the tree: the SDK's
 * SQLite database, with the pending report records ("biinfo": id, value), the app info of each download task
 * ("appinfo", see AppInfoDao) and the time of the last app-list upload, kept by write2DB() and read back on open. */
package com.igexin.increment.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BasicDataHelper extends SQLiteOpenHelper {

    public static long lastUploadAppListTime;

    public BasicDataHelper(Context context) {
        super(context, "increment.db", null, 1);
        Cursor c = getReadableDatabase().query("config", new String[]{"value"}, "id = 1", null, null, null, null);
        if (c.moveToFirst()) {
            lastUploadAppListTime = c.getLong(0);
        }
        c.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE biinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
        db.execSQL("CREATE TABLE appinfo (id INTEGER PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE config (id INTEGER PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /** Inserts a row, replacing the row of the same id if there is one. */
    public long insert(String table, ContentValues values) {
        return getWritableDatabase().replace(table, null, values);
    }

    public void write2DB() {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("value", lastUploadAppListTime);
        insert("config", values);
    }

    public void closeSQLiteDatabase() {
        close();
    }
}
