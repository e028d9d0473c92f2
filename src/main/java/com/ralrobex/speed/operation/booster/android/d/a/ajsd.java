package com.ralrobex.speed.operation.booster.android.d.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

public class ajsd {
    private final SQLiteDatabase db;

    public ajsd(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public List<ajse> getAll() {
        return new ArrayList<>();
    }
}
