package com.ralrobex.speed.operation.booster.android.d.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.ralrobex.speed.operation.booster.android.db.model.DeleteRecord;
import java.util.List;

public class djpd {
    private final SQLiteDatabase db;

    public djpd(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public void deleteBefore(Long time) {
    }

    public void insert(List<DeleteRecord> records) {
    }
}
