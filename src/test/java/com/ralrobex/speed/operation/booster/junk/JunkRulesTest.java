/*
 * Robolectric tests of the junk rules: AppCache path templates resolved per package against the
 * configured cache roots, the JunkScanner listing built from them, the delete log that
 * AppCache.clean keeps through DeleteJunkPathDao, and the PermissionManager gate in front of a
 * boost. JunkFiles.write puts files under the emulated external storage, and AppCache.setCacheDirs
 * points every cache at that one root, so each test writes its files before it builds a cache.
 * DatabaseManager is a singleton, so its rows are read through the DAO's own connection.
 */
package com.ralrobex.speed.operation.booster.junk;

import static com.ralrobex.speed.operation.booster.junk.JunkFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;

import com.ralrobex.speed.operation.booster.android.d.d.DeleteJunkPathDao;
import com.ralrobex.speed.operation.booster.android.db.model.DeleteRecord;
import com.ralrobex.speed.operation.booster.android.junk.JunkScanner;
import com.ralrobex.speed.operation.booster.android.junk.cache.AppCache;
import com.ralrobex.speed.operation.booster.android.junk.cache.JunkItem;
import com.ralrobex.speed.operation.booster.android.ma.PermissionManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.bootstrap.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the external storage path that write() fills and that each test hands to
     * setCacheDirs as the only cache root.
     */
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Test
    public void templatesExpandPerPackageAndIgnoredFoldersAreSkipped() throws Exception {
        write("Android/data/com.example.app/cache/a", 100);
        write("Android/data/com.example.app/files/logs/b", 200);
        write("Android/data/com.example.app/temp/c", 300);
        // files/keep sits under files but not under files/logs, so its 400 bytes must not be
        // counted.
        write("Android/data/com.example.app/files/keep", 400);
        write("Android/data/com.spotify.music/cache/song", 500);
        AppCache.setCacheDirs(Collections.singletonList(root));

        AppCache app = cache("com.example.app");
        // The constructor template "@1" and the two extra templates are expected to resolve to
        // these three folders, in this order.
        assertEquals(Arrays.asList(root + "/Android/data/com.example.app/cache",
                root + "/Android/data/com.example.app/files/logs",
                root + "/Android/data/com.example.app/temp"), app.getResolvedPaths());
        // The three matched files hold 100 + 200 + 300 = 600 bytes, and the reported size is 1.2
        // times that, cast to long, which is 720.
        assertEquals((long) (1.2f * 600), app.getSize());
        // The second package has a cache file on disk, yet its AppCache is empty, so that package
        // is skipped as a whole.
        assertTrue(cache("com.spotify.music").isEmpty());

        // The scan finds the same, and lists no app cache for the ignored package.
        JunkFiles.install("com.example.app", "Example");
        JunkFiles.install("com.spotify.music", "Spotify");
        Map<String, Long> found = new HashMap<>();
        // Items are keyed by title, so two items with the same title would collapse into one
        // entry.
        for (JunkItem item : JunkScanner.scan(context, null)) {
            found.put(item.getTitle(), item.getSize());
        }
        assertEquals(Collections.singletonMap("Example", app.getSize()), found);
    }

    @Test
    public void deleteRecordsReplaceRepeatedPathsAndDropThoseOlderThanADay() throws Exception {
        long now = System.currentTimeMillis();
        DatabaseManager.getInstance().getDeletePathDao().insert(Arrays.asList(
                record("/old/path", now - 2 * 86400000L), record(root + "/Android/data/com.example.app/cache", now - 3600000L)));
        File cacheFile = write("Android/data/com.example.app/cache/a", 100);
        write("Android/data/com.example.app/files/logs/b", 200);
        AppCache.setCacheDirs(Collections.singletonList(root));

        // clean deletes the files under the resolved folders and logs each folder; the checks
        // below show it drops records older than a day and replaces the record of a repeated path.
        cache("com.example.app").clean();

        assertFalse(cacheFile.exists());
        Map<String, Long> rows = new HashMap<>();
        // DatabaseManager outlives a test's data folder, so its own connection is read.
        Field field = DeleteJunkPathDao.class.getDeclaredField("db");
        field.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) field.get(DatabaseManager.getInstance().getDeletePathDao());
        try (Cursor cursor = db.rawQuery("SELECT pkg_junk_path, create_time FROM delete_junk_path", null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getLong(1));
            }
        }
        assertFalse(rows.containsKey("/old/path"));
        // A time of at least now proves the hour-old record for this path was replaced by one
        // written during clean.
        assertTrue(rows.get(root + "/Android/data/com.example.app/cache") >= now);
        assertTrue(rows.containsKey(root + "/Android/data/com.example.app/files/logs"));
    }

    @Test
    public void boostGateOpensNotificationAccessOnlyTheFirstTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda raise the counter, because captured locals must be
        // effectively final.
        final int[] ready = {0};
        PermissionManager.Callback callback = () -> ready[0]++;
        PermissionManager.Holder.getInstance().runBoostWithCheck(activity, callback);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, asked.intent.getAction());
        assertEquals(88, asked.requestCode);
        assertEquals(0, ready[0]);

        // Access is never granted here, so only the gate's memory of the first request lets this
        // second call run the callback.
        PermissionManager.Holder.getInstance().runBoostWithCheck(activity, callback);
        assertEquals(1, ready[0]);
    }

    private AppCache cache(String packageName) {
        // Every cache built here carries the same three templates: "@1" from the constructor and
        // two added to the public extraPathTemplates list.
        AppCache cache = new AppCache(context, packageName, packageName, null, "@1", 1, 0);
        cache.extraPathTemplates.add("@2/logs");
        cache.extraPathTemplates.add("@3temp");
        return cache;
    }

    private static DeleteRecord record(String path, long time) {
        DeleteRecord record = new DeleteRecord();
        record.setPath(path);
        record.setTime(time);
        record.setPackageName("com.example.app");
        return record;
    }
}
