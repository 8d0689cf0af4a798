/*
 * Holds the per-account greenDAO database in static fields and starts API tasks. init opens a
 * database named after the id, creates any missing tables, keeps one DaoMaster and DaoSession for
 * all helpers and asks IMController to reload conversations. get and post create a GetTask or
 * PostTask, start it at once and return it. Helpers other than save return null or do nothing
 * while no session exists.
 */
package com.evtelio.android.data;

import android.content.Context;

import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.bean.IBean;
import com.evtelio.android.data.dao.DaoMaster;
import com.evtelio.android.data.dao.DaoSession;
import com.evtelio.android.util.Task;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

public class DataAccessor {
    protected static String id = null;
    protected static DaoMaster _daoMaster = null;
    protected static DaoSession _daoSession = null;

    public static void init(Context context, String id) {
        // Returns early only when there is no context or a session already exists, and the id is
        // null or unchanged; a session open for "a" followed by init(ctx, "b") reopens as "b_db".
        if ((context == null || _daoMaster != null || _daoSession != null) &&
                (id == null || id.equals(DataAccessor.id))) {
            return;
        }

        DatabaseHelper helper = new DatabaseHelper(context, id + "_db", null);
        // The true flag creates tables only if they do not exist, so existing tables and their
        // data are kept.
        DaoMaster.createAllTables(helper.getWritableDatabase(), true);

        _daoMaster = new DaoMaster(helper.getWritableDatabase());
        _daoSession = _daoMaster.newSession();

        DataAccessor.id = id;
        IMController.reloadAllConversationAsync();
    }

    public static DaoSession getDaoSession() {
        return _daoSession;
    }

    public static Task get(QueryBuilder builder, String api, DataCallback callback, Class cls) {
        Task task = new GetTask(api, builder, callback, cls);
        task.execute();
        return task;
    }

    public static <T> Task post(String api, HashMap<String,T> params, DataCallback dataCallback, Class cls) {
        Task task = new PostTask(api, params, dataCallback, cls);
        task.execute();
        return task;
    }

    public static QueryBuilder getBuilder(Class _class) {
        if (_daoSession != null) {
            return _daoSession.queryBuilder(_class);
        }
        return null;
    }

    /**
     * Inserts or replaces by key and returns the row id; it needs init to have opened a session.
     */
    public static <T> Long save(T entity) {
        long result = _daoSession.insertOrReplace(entity);
        return result;
    }

    public static <T> void delete(T enitity) {
        if (enitity != null && _daoSession != null) {
            _daoSession.delete(enitity);
        }
    }

    /**
     * All saves run in one transaction, null entries are skipped, and a null or empty list does
     * nothing.
     */
    public static void saveList(final List<IBean> list) throws Exception {
        if (_daoSession != null && list != null && !list.isEmpty()) {
            _daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (IBean bean : list) {
                        if (bean != null) {
                            bean.save();
                        }
                    }
                }
            });
        }
    }
}
