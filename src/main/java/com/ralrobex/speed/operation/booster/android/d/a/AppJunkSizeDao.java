/*
 * Reads and updates per-package junk totals in tb_app_junk_size on the database it is given.
 * addSize first makes sure a row exists, then adds to it. getAll returns every row.
 */
package com.ralrobex.speed.operation.booster.android.d.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

/**
 * Junk cleaned per package (table tb_app_junk_size).
 */
public class AppJunkSizeDao {
    private static final String TABLE = "tb_app_junk_size";
    private final SQLiteDatabase db;

    public AppJunkSizeDao(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public List<AppJunkSize> getAll() {
        List<AppJunkSize> list = new ArrayList<>();
        // With no selection and no order, all rows come back in the order SQLite returns them. An
        // empty table gives an empty list.
        Cursor cursor = db.query(TABLE, new String[]{"pkg_name", "pkg_junk_size"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new AppJunkSize(cursor.getString(0), cursor.getLong(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Adds the cleaned bytes to the package's row, which starts at 0.
     */
    public void addSize(String packageName, long size) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", packageName);
        values.put("pkg_junk_size", 0L);
        // CONFLICT_IGNORE skips the insert when it would break a table constraint, so an existing
        // total isn't reset. The update then adds the new bytes: a row at 100, after addSize with
        // 50, holds 150.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("UPDATE " + TABLE + " SET pkg_junk_size = pkg_junk_size + ? WHERE pkg_name = ?",
                new Object[]{size, packageName});
    }
}
