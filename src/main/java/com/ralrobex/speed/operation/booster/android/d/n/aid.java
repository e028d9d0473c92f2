package com.ralrobex.speed.operation.booster.android.d.n;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.ralrobex.speed.operation.booster.android.data.model.AppInfo;
import java.util.ArrayList;
import java.util.List;

public class aid {
    private final SQLiteDatabase db;

    public aid(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public List<AppInfo> queryByPackage(String packageName) {
        return new ArrayList<>();
    }

    public List<AppInfo> queryAll() {
        return new ArrayList<>();
    }

    public void insertAll(List<AppInfo> apps) {
    }

    public void insert(AppInfo app) {
    }

    public void deleteByPackage(String packageName) {
    }
}
