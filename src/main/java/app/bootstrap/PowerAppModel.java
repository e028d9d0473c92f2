/*
 * The constructor starts loading at once. The loaded list and every later removal go through
 * publish, which emits the list and a summary built from it. removeApp drops a package and
 * republishes both.
 */
package app.bootstrap;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.ralrobex.speed.operation.booster.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The apps screen's data: the user's running apps, loaded off the main thread, and a summary of
 * them. Both streams replay their latest value and deliver on the main thread.
 */
public class PowerAppModel {
    /**
     * Before the first publish neither subject has a value, so subscribers receive nothing until
     * loading ends.
     */
    private final BehaviorSubject<List<PowerAppItem>> items = BehaviorSubject.create();
    private final BehaviorSubject<PowerSummary> summary = BehaviorSubject.create();
    /**
     * The list is replaced rather than changed, so a list already emitted is never altered
     * afterwards.
     */
    private List<PowerAppItem> apps = new ArrayList<>();
    private String statusText;

    public PowerAppModel() {
        ThreadExecutor.fromCallable(this::loadApps).subscribe(loaded -> {
            apps = loaded;
            publish();
        });
    }

    public Observable<List<PowerAppItem>> getItems() {
        return items;
    }

    public Observable<PowerSummary> getSummary() {
        return summary;
    }

    /**
     * Null until an app has been stopped from this screen.
     */
    public String getStatusText() {
        return statusText;
    }

    /**
     * Removes every item with that package; a package not in the list republishes the list
     * unchanged. Called before loading finishes, it works on the empty list, and the load result
     * then replaces it.
     */
    public void removeApp(String packageName) {
        List<PowerAppItem> left = new ArrayList<>();
        for (PowerAppItem item : apps) {
            if (item.getPackageName().equals(packageName)) {
                // With duplicates, the last match's label sets the text.
                statusText = AppContextHolder.getContext().getString(R.string.power_app_stopped, item.getLabel());
            } else {
                left.add(item);
            }
        }
        apps = left;
        publish();
    }

    private List<PowerAppItem> loadApps() {
        Context context = AppContextHolder.getContext();
        PackageManager pm = context.getPackageManager();
        // The same source as home's battery list: usage data from API 26, processes before.
        List<RunningAppInfo> running = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? RunningAppsProvider.getInstance().getRunningAppsFromUsage(context, UsageStatsManager.INTERVAL_DAILY)
                : RunningAppsProvider.getInstance().getRunningApps();
        List<PowerAppItem> list = new ArrayList<>();
        for (RunningAppInfo app : running) {
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(app.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is gone since the listing gets the system default icon instead of
                // failing the load.
                icon = pm.getDefaultActivityIcon();
            }
            list.add(new PowerAppItem(app.getLabel(), icon, app.getPackageName()));
        }
        return list;
    }

    private void publish() {
        List<String> labels = new ArrayList<>();
        for (PowerAppItem item : apps) {
            labels.add(item.getLabel());
        }
        Context context = AppContextHolder.getContext();
        items.onNext(apps);
        // The count both picks the plural form and fills it in; the labels are joined as e.g.
        // "Clock, Notes", or are empty when no apps remain.
        summary.onNext(new PowerSummary(
                context.getResources().getQuantityString(R.plurals.power_apps_running, apps.size(), apps.size()),
                TextUtils.join(", ", labels)));
    }
}
