/*
 * Writes rows of deleted junk paths to delete_junk_path, each with its package and creation time,
 * and prunes rows older than a given time.
 */
package com.ralrobex.speed.operation.booster.android.d.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.ralrobex.speed.operation.booster.android.db.model.DeleteRecord;
import java.util.List;

/**
 * Records of deleted junk paths (table delete_junk_path).
 */
public class DeleteJunkPathDao {
    private static final String TABLE = "delete_junk_path";
    private final SQLiteDatabase db;

    public DeleteJunkPathDao(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public void deleteBefore(Long time) {
        // The comparison is strictly less than, so rows created exactly at time are kept.
        db.delete(TABLE, "create_time < ?", new String[]{String.valueOf(time)});
    }

    public void insert(List<DeleteRecord> records) {
        // Each record is a separate insert with no transaction around them. An empty list writes
        // nothing.
        for (DeleteRecord record : records) {
            ContentValues values = new ContentValues();
            values.put("pkg_name", record.getPackageName());
            values.put("pkg_junk_path", record.getPath());
            values.put("create_time", record.getTime());
            // pkg_junk_path is UNIQUE: a path deleted again replaces its old row instead of
            // failing the rest of the batch.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
