/* Stand-in for the Getui increment SDK's AppInfoDao (com.igexin.increment.dao), missing from the tree: keeps the
 * AppInfo of each download task, by download id, as JSON in BasicDataHelper's "appinfo" table. */
package com.igexin.increment.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.data.BasicDataHelper;

public class AppInfoDao {

    private final BasicDataHelper helper;

    public AppInfoDao(BasicDataHelper helper) {
        this.helper = helper;
    }

    public void insert(int downloadId, AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("id", downloadId);
        values.put("value", new Gson().toJson(appInfo));
        helper.insert("appinfo", values);
    }

    public AppInfo getAppInfoById(int downloadId) {
        Cursor c = helper.query("appinfo", new String[]{"value"}, "id = ?", new String[]{String.valueOf(downloadId)}, null, null, null);
        try {
            return c.moveToFirst() ? new Gson().fromJson(c.getString(0), AppInfo.class) : null;
        } finally {
            c.close();
        }
    }
}
