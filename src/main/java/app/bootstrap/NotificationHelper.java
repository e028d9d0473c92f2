/*
 * Keeps one ongoing notification showing icons of apps whose notifications
 * NotificationCleanManager holds, and keeps a database cache of installed launchable apps with
 * their icons saved as PNG files. Notification calls go through showNotification, which dedups the
 * manager's list and builds RemoteViews; if no app remains, it cancels notification 17 instead of
 * posting it. App data flows from a shell package listing through launcher filtering, buildAppInfo
 * and sortApps, then AppListLoader syncs the result into the database in the background. The
 * single instance keeps its toast and its sorted, on and off lists across calls, and each sortApps
 * call clears and refills those lists.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.data.model.AppInfo;
import com.ralrobex.speed.operation.booster.android.data.model.RunningApp;
import com.ralrobex.speed.operation.booster.android.ma.NotificationCleanManager;
import com.ralrobex.speed.operation.booster.android.ma.IgnoreListManager;
import com.brivetix.app.MyApp;
import com.brivetix.app.modules.NotificationFuncRelevant.NotificationListActivity;
import com.brivetix.app.modules.NotificationFuncRelevant.NotificationWelcomeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached only through InstanceHolder, since the constructor is private.
 */
public class NotificationHelper {

    /**
     * Created on the first showToast call and reused after that; toastText points into this
     * toast's view.
     */
    private Toast toast = null;
    private TextView toastText;
    /**
     * Scratch lists refilled by sortApps; the list sortApps returns is sortedApps itself, so a
     * later call clears and refills what an earlier caller holds.
     */
    private List<AppInfo> sortedApps = new ArrayList<>();
    private List<AppInfo> onApps = new ArrayList<>();
    private List<AppInfo> offApps = new ArrayList<>();
    /**
     * Only read and written through getEnabled and setEnabled; nothing in this class branches on
     * it.
     */
    private boolean enabled = false;
    private NotificationManager notificationManager;

    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first used, which runs the private constructor once;
         * MyApp.getInstance() must be ready by then.
         */
        private static NotificationHelper instance = new NotificationHelper();

        public static NotificationHelper getInstance() {
            return instance;
        }
    }

    private NotificationHelper(){
        notificationManager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Same as postNotification, except it does nothing when the notification_switch_state
     * preference is false; an unset preference counts as true. Exceptions from building or posting
     * are printed, not thrown.
     */
    public void refreshNotification(Context context) {
        if (PrefUtil.getBoolean("notification_switch_state", true)) {
            try {
                InstanceHolder.getInstance().showNotification(context, NotificationCleanManager.Holder.getInstance().getNotifications());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts or cancels whatever the switch preference says.
     */
    public void postNotification(Context context) {
        try {
            InstanceHolder.getInstance().showNotification(context, NotificationCleanManager.Holder.getInstance().getNotifications());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id 17 is the id showNotification posts under, so this removes that notification.
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(17);
        }
    }

    /**
     * Builds the views first; a null result means no app passed filterApps, and the notification
     * is cancelled rather than posted.
     */
    private void showNotification(Context context, List<RunningApp> apps) {
        String channelId = "channel_1";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        RemoteViews remoteViews = buildRemoteViews(context, apps);
        if (remoteViews == null) {
            if (notificationManager != null) {
                notificationManager.cancel(17);
            }
        } else {
            // A stored time of 0 means it was never shown. The first post logs the raw list size
            // and stores the current time in seconds, so later posts skip this block.
            if (PrefUtil.getLong("notification_show_time", 0L) == 0) {
                // first show
                Analytics.logEvent("NotiMNotiShow", "" + apps.size());
                PrefUtil.putLong("notification_show_time", System.currentTimeMillis() / 1000);
            }
            // Notification channels exist only from Android O; creating a channel with an existing
            // id again is accepted, so this runs on every post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent intent = getEntryIntent(context);

            // Uses request code 0 and an intent for the same activity as the one made in
            // buildRemoteViews, so Android maps both to one PendingIntent; FLAG_UPDATE_CURRENT
            // keeps it and refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Ongoing and not auto-cancelled, so it stays until id 17 is cancelled by
            // cancelNotification or by an empty list.
            builder.setSmallIcon(R.drawable.x0)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            Notification notification = builder
                    .setContent(remoteViews)
                    .build();
            // Failures from notify are swallowed, so a failed post is not reported to callers.
            try {
                notificationManager.notify(17, notification);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns null when filterApps leaves nothing. One app gets layout fb with its icon and label;
     * two or more get up to four f2 cells. Icons are tried in order: the cached bitmap, then the
     * app's own icon resource, then R.drawable.dg.
     */
    private RemoteViews buildRemoteViews(Context context, List<RunningApp> apps) {
        RemoteViews endViews = new RemoteViews(context.getPackageName(), R.layout.f3);
        List<RunningApp> validApps = filterApps(context, apps);
        if (validApps == null || validApps.size() == 0) {
            endViews = null;
        } else {
            // Empties z8 so only the cells added below appear under it.
            endViews.removeAllViews(R.id.z8);
            if (validApps != null && validApps.size() == 1) {
                RunningApp app = validApps.get(0);
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.fb);
                Bitmap imageSrc = loadIconForPackage(app.getPackageName());
                if (imageSrc != null) {
                    rv.setImageViewBitmap(R.id.yk, imageSrc);
                } else if (app.getIconRes() != 0) {
                    rv.setImageViewResource(R.id.yk, app.getIconRes());
                } else {
                    rv.setImageViewResource(R.id.yk, R.drawable.dg);
                }
                AppInfo info = getAppInfo(context, app.getPackageName());
                // The label is set only when the package still resolves and has a non-empty name;
                // getAppInfo also goes through buildAppInfo, which schedules an icon save.
                if (info != null && !TextUtils.isEmpty(info.getName())) {
                    rv.setTextViewText(R.id.zk, info.getName());
                }
                endViews.addView(R.id.z8, rv);
            } else {
                // Caps the cells at four. With 6 apps loopCount is 4: slots 0 to 2 show app icons
                // and slot 3 shows R.drawable.rd. With 3 apps, all three show icons.
                int loopCount = validApps.size() < 4 ? validApps.size() : 4;
                for (int i = 0; i < loopCount; i++) {
                    RunningApp tempItem = validApps.get(i);
                    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.f2);
                    Bitmap imageSrc = loadIconForPackage(tempItem.getPackageName());
                    if (i == 3) {
                        rv.setImageViewResource(R.id.yk, R.drawable.rd);
                    } else {
                        if (imageSrc != null) {
                            rv.setImageViewBitmap(R.id.yk, imageSrc);
                        } else if (tempItem.getIconRes() != 0) {
                            rv.setImageViewResource(R.id.yk, tempItem.getIconRes());
                        } else {
                            rv.setImageViewResource(R.id.yk, R.drawable.dg);
                        }
                    }
                    endViews.addView(R.id.z8, rv);
                }
            }


            Intent intent = getEntryIntent(context);

            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code
            // and intent, so the click on z5 uses the one made here.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            endViews.setOnClickPendingIntent(R.id.z5, pendingIntent);

            // Counts the unfiltered list, so 5 entries from 3 packages show 5 while at most 3
            // cells appear.
            int count = apps != null ? apps.size() : 0;

            endViews.setTextViewText(R.id.z6, context.getString(R.string.po));
            endViews.setTextViewText(R.id.z5, context.getString(R.string.pn));
            endViews.setTextViewText(R.id.z7, "" + count);
        }
        return endViews;
    }

    /**
     * Keeps the first entry per package name in list order and drops entries for this app's own
     * package; a null list gives an empty list, never null.
     */
    private List<RunningApp> filterApps(Context context, List<RunningApp> apps) {
        List<RunningApp> validApps = new ArrayList<RunningApp>();
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                RunningApp item = apps.get(i);
                if (!containsPackage(item, validApps) && !item.getPackageName().equals(context.getPackageName())) {
                    validApps.add(item);
                }
            }
        }
        return validApps;
    }

    /**
     * Linear scan comparing package names, stopping at the first match.
     */
    private boolean containsPackage(RunningApp raw, List<RunningApp> apps) {
        boolean found = false;
        for (int i = 0; i < apps.size(); i++) {
            RunningApp item = apps.get(i);
            if (raw.getPackageName().equals(item.getPackageName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 获取可执行的应用
     *
     * @param context context
     * @return List<AppInfo>
     */
    public List<AppInfo> getLaunchableApps(Context context) {
        // Keeps packages from the shell listing that own at least one launcher activity, excluding
        // this app. The result follows HashMap iteration order, not install or name order.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> appList = getInstalledPackages(context, 0); // 获取所有应用程序
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, 0); // 获取可执行的应用
        List<AppInfo> finalList = new ArrayList<AppInfo>();
        Map<String, AppInfo> map = new HashMap<String, AppInfo>();
        if (appList != null) {
            for (PackageInfo packageInfo : appList) {
                if (packageInfo.packageName.equals(context.getPackageName())) {
                    continue;
                }

                for (ResolveInfo resolveInfo : infoList) {
                    if (packageInfo.packageName.equals(resolveInfo.activityInfo.packageName)) {
                        // Runs for every matching launcher activity, so a package with two
                        // launcher entries is built twice, and the map keeps only the later build.
                        AppInfo app = buildAppInfo(packageInfo, pm);
                        map.put(packageInfo.packageName, app);
                    }
                }
            }
            for (String key : map.keySet()) {
                finalList.add(map.get(key));
            }
        }
        return finalList;
    }

    /**
     * <p>判断应用是否是用户级的应用</p>
     *
     * @param applicationInfo ApplicationInfo
     * @return boolean
     */
    public boolean isUserApp(ApplicationInfo applicationInfo) {
        // True only when the FLAG_SYSTEM bit is clear in flags.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
                && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /**
     * 初始化化AppInfo(同时获取icon)
     *
     * @param info packageInfo
     * @return appInfo
     */
    public AppInfo buildAppInfo(PackageInfo info, PackageManager pm) {
        // Besides filling fields, this schedules an icon save. Protected packages get state off;
        // otherwise user apps get on and system apps get off.
        ApplicationInfo applicationInfo = info.applicationInfo;
        AppInfo appInfo = new AppInfo();
        appInfo.setName(pm.getApplicationLabel(info.applicationInfo).toString());
        appInfo.setInstallTime(info.firstInstallTime);
        appInfo.setPackageName(info.packageName);
        appInfo.setVersionName(info.versionName);
        appInfo.setBlockedCount(0L);

        // The cache file is keyed by package and version name, so an update with a new version
        // name misses the cache and reloads the icon through IconLoader.
        Bitmap iconBitmap = loadCachedIcon(info.packageName, info.versionName);
        if (iconBitmap == null) {
            iconBitmap = IconLoader.getInstance().loadIcon(applicationInfo);
        }
        // Runs even when the icon came from the cache; saveIcon keeps files that already exist
        // with content.
        saveIcon(iconBitmap, info);

        //检查保护的应用
        if (IgnoreListManager.getProtectedPackages().contains(info.packageName)) {
            appInfo.setState("off");
        } else {
            if (isUserApp(info.applicationInfo)) {
                appInfo.setState("on");
            } else {
                appInfo.setState("off");
            }
        }
        return appInfo;
    }

    /**
     * Writes on a ThreadExecutor task, so the file may not exist yet when this returns. The name
     * is <package>_<versionName>.png, so package a.b with version 2.0 gives a.b_2.0.png. A null
     * bitmap writes nothing.
     */
    public void saveIcon(final Bitmap bitmap, final PackageInfo packageInfo) {
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file;
                FileOutputStream out = null;

                File fileDir = AppContextHolder.getContext().getDir("icon", Context.MODE_PRIVATE);
                if (bitmap != null) {
                    String fileName = packageInfo.packageName + "_" + packageInfo.versionName;
                    file = new File(fileDir, fileName + ".png");
                    // A zero-length file counts as missing, so an empty file left by an earlier
                    // failed write is overwritten.
                    if (!file.exists() || file.length() <= 0) {
                        try {
                            out = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            // The stream is closed whether or not compress threw.
                            if (out != null) {
                                try {
                                    out.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据包名获取缓存的icon
     *
     * @param pkgName 应用包名
     * @return 缓存的icon, 没有时为null
     */
    public Bitmap loadIconForPackage(String pkgName) {
        // Takes the version name from the first database row for the package, because the icon
        // file name needs it; with no row it returns null without touching the disk.
        Bitmap imageSrc = null;
        List<AppInfo> appInfos = DatabaseManager.getInstance().getAppInfoDao().queryByPackage(pkgName);
        if (appInfos == null || appInfos.size() == 0) {
            return imageSrc;
        }
        imageSrc = loadCachedIcon(pkgName, appInfos.get(0).getVersionName());
        return imageSrc;
    }

    /**
     * 读取单个缓存的icon
     *
     * @param pkgName     应用包名
     * @param versionName 应用的版本名
     * @return 缓存的icon
     */
    public Bitmap loadCachedIcon(String pkgName, String versionName) {
        // Scans the icon directory, takes the first file whose path contains
        // <package>_<version>.png and decodes it; BitmapFactory gives null when nothing decodes.
        File fileDir = AppContextHolder.getContext().getDir("icon", Context.MODE_PRIVATE);
        String targetFilePath = "";
        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getPath().contains(pkgName + "_" + versionName + ".png")) {
                        //选择对应的icon文件
                        DebugLogger.d("file path :" + file.getPath());
                        targetFilePath = file.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return BitmapFactory.decodeFile(targetFilePath);
    }

    /**
     * Reads the shell output of "pm list packages", one "package:<name>" line per app, and keeps
     * the text after the first colon. A package removed between listing and lookup is skipped; any
     * other exception ends the loop and returns what was gathered so far. The process is always
     * destroyed.
     */
    public static List<PackageInfo> getInstalledPackages(Context context, int flag) {
        Process process = null;
        BufferedReader bufferedReader = null;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> allPackages = new ArrayList<PackageInfo>();
        try {
            process = Runtime.getRuntime().exec("pm list packages");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                // With no colon, indexOf gives -1 and substring(0) passes the whole line; for
                // package:a.b the index is 7 and a.b is looked up.
                int index = readLine.indexOf(":");
                try {
                    allPackages.add(pm.getPackageInfo(readLine.substring(index + 1), flag));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Reading stdout to the end first keeps the child from stalling on a full output pipe
            // before it exits.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return allPackages;
    }

    /**
     * Background task started by loadAppList. It scans and sorts launchable apps off the main
     * thread, then syncs them into the app info table on a ThreadExecutor thread.
     */
    class AppListLoader extends BaseAsyncTask<Void, Void, List<AppInfo>> {

        /**
         * Starts empty and is returned when the scan or the sort yields nothing; onPostExecute
         * then refills it from the result.
         */
        private List<AppInfo> appInfoList = new ArrayList<>();
        private Context context;

        public AppListLoader(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AppInfo> doInBackground(Void... voids) {
            List<AppInfo> result;
            List<AppInfo> launchableApps = getLaunchableApps(context);
            if (launchableApps == null || launchableApps.size() == 0) {
                result = appInfoList;
            } else {
                // sortApps returns the helper's shared sortedApps list, not a copy.
                List<AppInfo> sortedApps = sortApps(launchableApps);
                if (sortedApps == null || sortedApps.size() == 0) {
                    result = appInfoList;
                } else {
                    result = sortedApps;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final List<AppInfo> result) {
            super.onPostExecute(result);
            if (context != null) {
                ThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Copies the result so the database step works on this task's own list
                        // rather than the shared sortedApps, which another sortApps call could
                        // clear.
                        appInfoList.clear();
                        appInfoList.addAll(result);
                        Log.e("zzzz", "appInfoList = " + appInfoList.toString());
                        List<AppInfo> cachedAppList;
                        cachedAppList = DatabaseManager.getInstance().getAppInfoDao().queryAll();
                        // An empty table is filled in one insertAll; otherwise only the
                        // differences are applied. An empty scan found nothing to compare with,
                        // so it removes no cached app.
                        if (cachedAppList == null || cachedAppList.size() == 0) {
                            DatabaseManager.getInstance().getAppInfoDao().insertAll(appInfoList);
                        } else if (appInfoList.size() > 0) {
                            syncAppLists(context, appInfoList, cachedAppList);
                        }
                    }
                });
            }
        }
    }

    /**
     * The toast and its view are built once from the application context and reused afterwards.
     * The text is updated even when showing is skipped for a finishing or destroyed activity.
     */
    public void showToast(Context context, String name, String state) {
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.ht, null);
            toastText = view.findViewById(R.id.a9a);
            toast.setView(view);
        }

        String message;
        // Any state other than "on", including null, uses R.string.q0.
        if ("on".equals(state)) {
            message = name + " " + context.getResources().getString(R.string.q1);
        } else {
            message = name + " " + context.getResources().getString(R.string.q0);
        }
        toastText.setText(message);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        toast.show();
    }

    /**
     * Inserts a row only for non-system packages; a package that no longer resolves is logged and
     * skipped. buildAppInfo also schedules its icon save.
     */
    public void cacheAppInfo(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(pkg, 0);
                int flags = packageInfo.applicationInfo.flags;
                if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // 非系统应用
                    AppInfo appInfo = buildAppInfo(packageInfo, pm);
                    DatabaseManager.getInstance().getAppInfoDao().insert(appInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null when there is no package manager or the package is not installed; unlike cacheAppInfo,
     * this includes system apps.
     */
    public AppInfo getAppInfo(Context context, String pkg) {
        AppInfo appInfo = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(pkg, 0);
                appInfo = buildAppInfo(packageInfo, pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appInfo;
    }

    /**
     * Opens NotificationWelcomeActivity until NotificationCleanManager reports it is enabled, then
     * NotificationListActivity with the extras NotificationMng=clean and source=notification.
     */
    public Intent getEntryIntent(Context context) {
        Intent intent;
        if (!NotificationCleanManager.Holder.getInstance().isEnabled(context)) {
            intent = new Intent(context, NotificationWelcomeActivity.class);
        } else {
            intent = new Intent(context, NotificationListActivity.class);
            intent.putExtra("NotificationMng", "clean");
            intent.putExtra("source", "notification");
        }
        return intent;
    }

    /**
     * False when no config has been loaded.
     */
    public boolean isNotificationManagementShown() {
        boolean result = false;
        if (AppConfigManager.getConfig() != null) {
            result = AppConfigManager.getConfig().getConsts().isShowNotificationManagement();
        }
        return result;
    }


    /**
     * Returns at once; the scan and the database sync run asynchronously.
     */
    public void loadAppList(final Context context) {
        new AppListLoader(context).start();
    }

    /**
     * Two-way diff by package name. For example, cache {a, b} and scan {b, c} delete a, insert c
     * and pass [a] to removePackages, while b keeps its cached row. Deletes run before inserts,
     * and removePackages is called only when something was deleted.
     */
    public void syncAppLists(Context context, List<AppInfo> appInfoList, List<AppInfo> cachedAppList) {
        List<String> removePkgList = new ArrayList<>();
        for (AppInfo cachedAppInfo : cachedAppList) { //cachedList中的非系统应用是在appInfoList查找不到的，缓存中有的，但现在却查不到的应用说明卸载了
            if (!containsPackageName(cachedAppInfo.getPackageName(), appInfoList)) {
                DatabaseManager.getInstance().getAppInfoDao().deleteByPackage(cachedAppInfo.getPackageName());
                removePkgList.add(cachedAppInfo.getPackageName());
            }
        }

        for (AppInfo appInfo : appInfoList) {
            if (!containsPackageName(appInfo.getPackageName(), cachedAppList)) {
                DatabaseManager.getInstance().getAppInfoDao().insert(appInfo);
            }
        }
        if (removePkgList.size() > 0) {
            NotificationCleanManager.Holder.getInstance().removePackages(context, removePkgList);
        }
    }

    /**
     * Null entries are skipped; TextUtils.equals also treats two null names as equal.
     */
    private boolean containsPackageName(String pkgName, List<AppInfo> infos) {
        boolean found = false;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i) == null) {
                continue; //不可能为空吧
            }
            if (TextUtils.equals(infos.get(i).getPackageName(), pkgName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Stable split: entries whose state is "off" go last and all others go first, each keeping
     * input order, so [A on, B off, C on] becomes [A, C, B]. Clears the shared lists first and
     * returns the sortedApps field.
     */
    public List<AppInfo> sortApps(List<AppInfo> listApps) {
        sortedApps.clear();
        onApps.clear();
        offApps.clear();
        for (int i = 0; i < listApps.size(); i++) {
            AppInfo app = listApps.get(i);
            if (app.getState().equals("off")) {
                app.setState("off");
                offApps.add(app);
            } else {
                onApps.add(app);
            }
        }
        sortedApps.addAll(onApps);
        sortedApps.addAll(offApps);

        return sortedApps;
    }
}
