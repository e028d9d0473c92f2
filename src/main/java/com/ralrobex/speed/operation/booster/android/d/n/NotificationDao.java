/*
 * Adds one row per intercepted notification to noti_interceptor and reads the rows back as
 * RunningApp objects. Rows are removed per package or all at once.
 */
package com.ralrobex.speed.operation.booster.android.d.n;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.speed.operation.booster.android.data.model.RunningApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Table noti_interceptor: the notifications taken out of the shade, one row each.
 */
public class NotificationDao {
    private static final String TABLE = "noti_interceptor";
    private final SQLiteDatabase db;

    public NotificationDao(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public void insert(String title, String content, int smallIconId, long when, String packageName) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("small_icon_id", smallIconId);
        values.put("when_time", when);
        values.put("pkg_name", packageName);
        // Every call adds a new row, so a notification posted twice is stored twice.
        db.insert(TABLE, null, values);
    }

    /**
     * Newest first; of two rows with the same time, the later stored one.
     */
    public List<RunningApp> queryAll() {
        List<RunningApp> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"pkg_name", "small_icon_id", "title", "content"},
                null, null, null, null, "when_time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                // The columns map in order onto the package, small icon id, title and content of
                // RunningApp.
                list.add(new RunningApp(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteByPackage(String packageName) {
        // Removes every row of that package.
        db.delete(TABLE, "pkg_name = ?", new String[]{packageName});
    }

    public void deleteAll() {
        // A null where-clause removes every row.
        db.delete(TABLE, null, null);
    }
}
