/*
 * scan walks external storage in fixed stages and returns one list of non-empty junk items. The
 * stages find, in order: a cache per installed app built from three path templates, the ad folders
 * listed in an asset, Android/data folders named after no installed package, one combined
 * system-cache item, and APK files found by a bounded recursive search. The claimed set links the
 * stages: each stage adds the paths it took, and the APK search skips those folders, which is why
 * it runs last. The installed set filled in the first stage serves both the residual-folder check
 * and the APK installed flag.
 */
package com.ralrobex.speed.operation.booster.android.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.ralrobex.speed.operation.booster.android.junk.cache.AdCache;
import com.ralrobex.speed.operation.booster.android.junk.cache.AppCache;
import com.ralrobex.speed.operation.booster.android.junk.cache.JunkItem;
import com.ralrobex.speed.operation.booster.android.junk.cache.JunkPath;
import com.ralrobex.speed.operation.booster.android.junk.cache.ObsoleteApk;
import com.ralrobex.speed.operation.booster.android.junk.cache.ResidualJunk;
import com.ralrobex.speed.operation.booster.android.junk.cache.SystemCacheExtra;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bootstrap.DebugLogger;

/**
 * Finds the junk on external storage: app caches by template, known ad folders, APK files,
 * Android/data folders of removed apps and system thumbnails. It works on the calling thread, so
 * callers run it off the main thread.
 */
public class JunkScanner {
    /**
     * Per installed app: its cache folder, files/logs and a temp folder in its data folder (@3
     * already ends with a slash).
     */
    private static final String[] APP_TEMPLATES = {"@1", "@2/logs", "@3temp"};
    private static final String[] SYSTEM_CACHE_PATHS = {"/DCIM/.thumbnails", "/Pictures/.thumbnails", "/LOST.DIR"};
    private static final String AD_PATHS_ASSET = "ad_junk_paths.json";
    private static final int APK_SEARCH_DEPTH = 5;

    public interface Listener {
        void onScanning(String path);
    }

    public static List<JunkItem> scan(Context context, Listener listener) {
        // Only the primary external storage root is scanned. The same single root is set on
        // AppCache before any AppCache is created.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<String> roots = new ArrayList<String>();
        roots.add(root);
        AppCache.setCacheDirs(roots);
        PackageManager pm = context.getPackageManager();
        List<JunkItem> found = new ArrayList<JunkItem>();
        // Paths already counted; the APK search does not enter them, so nothing is counted twice.
        Set<String> claimed = new HashSet<String>();

        Set<String> installed = new HashSet<String>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            installed.add(app.packageName);
            notify(listener, app.packageName);
            // The constructor gets only the first template, "@1". The loop below adds the rest as
            // extra templates.
            AppCache cache = new AppCache(context, app.packageName, app.loadLabel(pm).toString(),
                    null, APP_TEMPLATES[0], 1, 0);
            for (int i = 1; i < APP_TEMPLATES.length; i++) {
                cache.extraPathTemplates.add(APP_TEMPLATES[i]);
            }
            // Only an app whose cache holds something claims its resolved paths. An empty one
            // leaves them open to the APK search.
            if (add(found, cache)) {
                claimed.addAll(cache.getResolvedPaths());
            }
        }

        for (JunkPath ad : loadAdPaths(context)) {
            // Asset paths are appended to root as they are, e.g. root /storage/emulated/0 plus /x
            // gives /storage/emulated/0/x.
            File folder = new File(root + ad.path);
            if (folder.exists() && add(found, new AdCache(context, ad.name, folder.getPath()))) {
                claimed.add(folder.getPath());
            }
        }

        File[] dataFolders = new File(root, "Android/data").listFiles();
        if (dataFolders != null) {
            for (File folder : dataFolders) {
                String name = folder.getName();
                // A folder counts as residual when its name matches no installed package, e.g.
                // Android/data/com.example.gone after that app was removed.
                if (folder.isDirectory() && !installed.contains(name)) {
                    notify(listener, folder.getPath());
                    // The folder is claimed even when its item turns out empty, unlike in the app
                    // and ad stages.
                    add(found, new ResidualJunk(context, name, name, folder.getPath()));
                    claimed.add(folder.getPath());
                }
            }
        }

        SystemCacheExtra systemCache = null;
        for (String path : SYSTEM_CACHE_PATHS) {
            File folder = new File(root + path);
            if (folder.exists()) {
                // All existing system folders go into one item, created lazily. If none exist
                // there is no item, and the item is added once, after the loop.
                if (systemCache == null) {
                    systemCache = new SystemCacheExtra(context);
                }
                systemCache.addPath(folder.getPath());
                claimed.add(folder.getPath());
            }
        }
        if (systemCache != null) {
            add(found, systemCache);
        }

        // Runs last so every folder claimed above is skipped. Starting at depth 5, APKs are found
        // in root and in folders up to five levels below it.
        findApks(context, new File(root), APK_SEARCH_DEPTH, installed, claimed, found, listener);
        return found;
    }

    /**
     * Sums getSize over the items. An empty list gives 0.
     */
    public static long totalSize(List<JunkItem> items) {
        long total = 0;
        for (JunkItem item : items) {
            total += item.getSize();
        }
        return total;
    }

    /**
     * Keeps the item only when it holds something; the size is computed here, off the main thread.
     */
    private static boolean add(List<JunkItem> found, JunkItem item) {
        if (item.isEmpty()) {
            return false;
        }
        found.add(item);
        return true;
    }

    private static void findApks(Context context, File folder, int depth, Set<String> installed,
                                 Set<String> claimed, List<JunkItem> found, Listener listener) {
        File[] children = folder.listFiles();
        // listFiles gives null for an unreadable path or a non-folder. A claimed folder is skipped
        // whole, subfolders included.
        if (children == null || claimed.contains(folder.getPath())) {
            return;
        }
        notify(listener, folder.getPath());
        for (File child : children) {
            if (child.isDirectory()) {
                // depth drops by one per level. At 0, the folder's files are still checked but its
                // subfolders are not entered.
                if (depth > 0) {
                    findApks(context, child, depth - 1, installed, claimed, found, listener);
                }
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(child.getPath(), 0);
                // getPackageArchiveInfo gives null for an archive it cannot parse, and such a file
                // then counts as not installed.
                boolean isInstalled = info != null && installed.contains(info.packageName);
                add(found, new ObsoleteApk(context, child.getName(), child.getPath(), true, isInstalled));
            }
        }
    }

    private static List<JunkPath> loadAdPaths(Context context) {
        List<JunkPath> paths = new ArrayList<JunkPath>();
        // try-with-resources closes the reader whether parsing succeeds or fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(AD_PATHS_ASSET), "UTF-8")) {
            for (JunkPath path : new Gson().fromJson(reader, JunkPath[].class)) {
                paths.add(path);
            }
        } catch (Exception e) {
            // Any failure is logged and the scan goes on with whatever paths were read before it,
            // possibly none.
            DebugLogger.logError("JunkScanner", e);
        }
        return paths;
    }

    /**
     * Progress is reported on the scanning thread. A null listener simply means no progress is
     * reported.
     */
    private static void notify(Listener listener, String path) {
        if (listener != null) {
            listener.onScanning(path);
        }
    }
}
