/*
 * Opens the app's SQLite database once and hands out four DAOs that all share that one writable
 * connection. The singleton is built on the first getInstance() call through a holder class, which
 * the JVM initialises once under its own lock. The constructor opens the database there, so the
 * first caller's thread does the disk work and any schema creation or upgrade.
 */
package app.bootstrap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrobex.speed.operation.booster.android.d.a.AppJunkSizeDao;
import com.ralrobex.speed.operation.booster.android.d.d.DeleteJunkPathDao;
import com.ralrobex.speed.operation.booster.android.d.n.AppInfoDao;
import com.ralrobex.speed.operation.booster.android.d.n.NotificationDao;

public class DatabaseManager {

    private AppInfoDao appInfoDao;
    private AppJunkSizeDao junkDao;
    private DeleteJunkPathDao deletePathDao;
    private NotificationDao notificationDao;

    private static class InstanceHolder {
        private static DatabaseManager instance = new DatabaseManager();
    }

    public static DatabaseManager getInstance() {
        return InstanceHolder.instance;
    }

    private DatabaseManager() {
        DatabaseHelper helper = new DatabaseHelper(AppContextHolder.getContext());
        // getWritableDatabase() runs onCreate or onUpgrade below when the file is new or older
        // than version 7, before any DAO is built.
        SQLiteDatabase database = helper.getWritableDatabase();
        junkDao = new AppJunkSizeDao(AppContextHolder.getContext(), database);
        deletePathDao = new DeleteJunkPathDao(AppContextHolder.getContext(), database);
        notificationDao = new NotificationDao(AppContextHolder.getContext(), database);
        appInfoDao = new AppInfoDao(AppContextHolder.getContext(), database);
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public AppJunkSizeDao getJunkDao() {
        return junkDao;
    }

    public DeleteJunkPathDao getDeletePathDao() {
        return deletePathDao;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        private final String TAG = getClass().getSimpleName();

        public DatabaseHelper(Context context) {
            // Raising 7 triggers onUpgrade on devices that hold an older database.
            super(context, "spc.db", null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DebugLogger.log(new Object[]{TAG + " onCreate "});
            // pkg_name is the primary key, so the table holds at most one row per package; columns
            // declared as long get numeric affinity in SQLite.
            String appJunkSize = "CREATE TABLE IF NOT EXISTS tb_app_junk_size ( _id INTEGER , pkg_name TEXT NOT NULL PRIMARY KEY," +
                    "sort  INTEGER default 0 ," +
                    "pkg_junk_size long );";
            db.execSQL(appJunkSize);

            // The UNIQUE path column rejects a second row with the same path; what happens on that
            // conflict depends on the insert the DAO uses.
            String deleteJunkPath =
                    "CREATE TABLE IF NOT EXISTS delete_junk_path ( _id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_name TEXT" +

                            " ,pkg_junk_path TEXT NOT NULL UNIQUE" +
                            " ,create_time long );";
            db.execSQL(deleteJunkPath);

            String notiInter =
                    "CREATE TABLE IF NOT EXISTS noti_interceptor ( _id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT" +

                            " ,content TEXT" +
                            " ,small_icon_id INTEGER default 0" +
                            " ,when_time long" +
                            " ,pkg_name TEXT" +
                            " ,ignore_white_list INTEGER default 0" +
                            " );";
            db.execSQL(notiInter);

            String appInfoInter =
                    "CREATE TABLE IF NOT EXISTS appinfo_interceptor ( _id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT" +

                            " ,app_state TEXT" +
                            " ,firstInstallTime long" +
                            " ,openSwitchTime long" +
                            " ,pkg_name TEXT" +
                            " , pkg_version TEXT" +
                            " ,ignore_white_list INTEGER default 0" +
                            " );";
            db.execSQL(appInfoInter);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLogger.log(new Object[]{TAG + " onUpgrade " + "oldVersion:" + oldVersion + " newVersion:" + newVersion});

            // Only the two junk tables are dropped, and their rows are lost. The notification and
            // app-info tables keep their data, and because they are created with IF NOT EXISTS,
            // onCreate leaves them as they are, so any column change to them needs its own
            // migration here.
            db.execSQL("drop table if exists tb_app_junk_size");
            db.execSQL("drop table if exists delete_junk_path");
            onCreate(db);
        }
    }
}
