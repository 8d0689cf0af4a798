/* Stand-in for the Getui increment module's AppInfoDao (com.igexin.increment.dao): the app info of each download,
 * kept by download id in BasicDataHelper's appinfo table (the fields the download notifications read back). */
package com.igexin.increment.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.igexin.increment.data.AppInfo;
import com.igexin.increment.data.BasicDataHelper;

public class AppInfoDao {

    private final BasicDataHelper helper;

    public AppInfoDao(BasicDataHelper helper) {
        this.helper = helper;
    }

    public void insert(int id, AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", appInfo.getName());
        values.put("pkgname", appInfo.getPkgName());
        values.put("logo", appInfo.getLogo());
        values.put("versionname", appInfo.getVersionName());
        values.put("updatetype", appInfo.getUpdateType());
        values.put("fullsize", appInfo.getFullSize());
        values.put("diffsize", appInfo.getDiffSize());
        helper.insert("appinfo", values);
    }

    public AppInfo getAppInfoById(int id) {
        Cursor c = helper.query("appinfo", null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setName(c.getString(c.getColumnIndex("name")));
            appInfo.setPkgName(c.getString(c.getColumnIndex("pkgname")));
            appInfo.setLogo(c.getString(c.getColumnIndex("logo")));
            appInfo.setVersionName(c.getString(c.getColumnIndex("versionname")));
            appInfo.setUpdateType(c.getString(c.getColumnIndex("updatetype")));
            appInfo.setFullSize(c.getLong(c.getColumnIndex("fullsize")));
            appInfo.setDiffSize(c.getLong(c.getColumnIndex("diffsize")));
            return appInfo;
        } finally {
            c.close();
        }
    }
}
