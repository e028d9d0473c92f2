/*
 * Keeps the app list and each app's on/off interception state in appinfo_interceptor. Both queries
 * go through query, which maps the COLUMNS positions onto AppInfo setters in _id order. insert and
 * insertAll add rows, updateState turns the switch, and deleteByPackage removes a package's rows.
 */
package com.ralrobex.speed.operation.booster.android.d.n;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ralrobex.speed.operation.booster.android.data.model.AppInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Table appinfo_interceptor: the cached apps and whether their notifications are intercepted.
 */
public class AppInfoDao {
    private static final String TABLE = "appinfo_interceptor";
    /**
     * The order here fixes the cursor indices read in query: 0 is the name and 4 is the version.
     */
    private static final String[] COLUMNS = {"app_name", "app_state", "firstInstallTime", "pkg_name", "pkg_version"};
    private final SQLiteDatabase db;

    public AppInfoDao(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public List<AppInfo> queryByPackage(String packageName) {
        // Returns a list, because insert does nothing to stop a package from being stored twice.
        return query("pkg_name = ?", new String[]{packageName});
    }

    public List<AppInfo> queryAll() {
        return query(null, null);
    }

    public void insertAll(List<AppInfo> apps) {
        // One transaction makes the batch a single write. db.insert returns -1 instead of throwing
        // for a row it can't store, so the loop goes on and the other rows still commit.
        db.beginTransaction();
        try {
            for (AppInfo app : apps) {
                insert(app);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insert(AppInfo app) {
        ContentValues values = new ContentValues();
        values.put("app_name", app.getName());
        // getState gives "off" in place of null, so this column is never written as null.
        values.put("app_state", app.getState());
        values.put("firstInstallTime", app.getInstallTime());
        values.put("pkg_name", app.getPackageName());
        values.put("pkg_version", app.getVersionName());
        db.insert(TABLE, null, values);
    }

    /**
     * Sets "on" or "off" and when the switch was last turned.
     */
    public void updateState(String packageName, String state) {
        ContentValues values = new ContentValues();
        values.put("app_state", state);
        // openSwitchTime is only written here; it is not among the columns query reads.
        values.put("openSwitchTime", System.currentTimeMillis());
        // A package with no row leaves the table unchanged.
        db.update(TABLE, values, "pkg_name = ?", new String[]{packageName});
    }

    public void deleteByPackage(String packageName) {
        db.delete(TABLE, "pkg_name = ?", new String[]{packageName});
    }

    private List<AppInfo> query(String selection, String[] args) {
        List<AppInfo> list = new ArrayList<>();
        // Rows come back in _id order.
        Cursor cursor = db.query(TABLE, COLUMNS, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                AppInfo app = new AppInfo();
                app.setName(cursor.getString(0));
                app.setState(cursor.getString(1));
                app.setInstallTime(cursor.getLong(2));
                app.setPackageName(cursor.getString(3));
                app.setVersionName(cursor.getString(4));
                list.add(app);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
