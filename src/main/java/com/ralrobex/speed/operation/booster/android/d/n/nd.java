package com.ralrobex.speed.operation.booster.android.d.n;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


public class nd {
    private final SQLiteDatabase db;

    public nd(Context context, SQLiteDatabase db) {
        this.db = db;
    }

}
