/*
 * Runs a scan of running app processes on a background task, shows its progress through an
 * animated view, and tells a step callback when the scan screen is done. onViewCreated binds the
 * views and calls startScan, which sets up animation listeners and starts ScanTask. The task
 * publishes String triples of package name, percent and byte total; applyProgress turns them into
 * progress, summary text and the size shown in the animation. Once the task is finished and the
 * animation's progress ends, the end stage plays, its end runs finishScan, and the result layout
 * fades out before callback.onComplete. processList, scanStartTime and scanFinished are shared
 * between the fragment and its task.
 */
package com.brivetix.app.modules.phoneBoost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.model.Wrappers;
import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;
import com.ralrobex.speed.operation.booster.android.ma.ProcessManager;
import com.ralrobex.speed.operation.booster.android.ma.BoostInfoManager;
import com.ralrobex.speed.operation.booster.android.ma.IgnoreListManager;
import com.ralrobex.speed.operation.booster.android.ma.pr.AppProcess;
import com.brivetix.app.view.animView.ScanBooastAnimView;
import com.brivetix.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bootstrap.ScanConfig;
import bootstrap.MemoryInfoUtils;
import bootstrap.FontUtils;
import bootstrap.AnimConstants;
import app.bootstrap.AppContextHolder;
import app.bootstrap.DebugLogger;
import app.bootstrap.Analytics;
import app.bootstrap.BaseAsyncTask;
import app.bootstrap.FileSizeFormatter;
import app.bootstrap.PrefUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * The callback set through setCallback must be in place before the fade-out in finishScan ends,
 * because its end action calls it with no null check.
 */
public class ScanFragment extends BaseFragment {
    private TextView countText;
    private TextView detailText;
    private TextView summaryText;
    private TextView statusLabel;

    private ScanBooastAnimView animView;
    private ImageView iconView;
    private TextView tipText;
    private LinearLayout resultLayout;
    TextView hintText;

    private PBActivity2.StepCallback callback;
    /**
     * The scan task replaces this list with a new synchronized list; getProcessList hands out
     * whichever list is current.
     */
    private List<MemoryJunk> processList = Collections.synchronizedList(new ArrayList<MemoryJunk>());
    private ScanTask scanTask;
    /**
     * Read in onPreExecute, so setFastScan only takes effect if called before onViewCreated starts
     * the scan.
     */
    private boolean fastScan;

    /**
     * Set when the task starts; used by onPostExecute and onDestroy to report elapsed whole
     * seconds.
     */
    private long scanStartTime = 0L;
    private boolean scanFinished = false;

    private void initViews(View parentView) {
        countText = parentView.findViewById(R.id.g9);
        detailText = parentView.findViewById(R.id.g_);
        summaryText = parentView.findViewById(R.id.gb);
        statusLabel = parentView.findViewById(R.id.ga);

        animView = parentView.findViewById(R.id.sg);
        // The animation reports its displayed size as a number part and a unit part, which fill
        // the two text views.
        animView.setTextListener(new ScanBooastAnimView.TextListener() {
            @Override
            public void onTextChanged(String size, String unit) {
                countText.setText(size);
                detailText.setText(unit);
                statusLabel.setText(R.string.h6);
                // The hint is hidden while the size text is empty and shown once a value appears.
                if (size.length() == 0) {
                    hintText.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        });
        iconView = parentView.findViewById(R.id.si);

        tipText = parentView.findViewById(R.id.rs);
        resultLayout = parentView.findViewById(R.id.se);
        hintText = parentView.findViewById(R.id.sj);

        countText.setTypeface(FontUtils.getNumberTypeface());
        summaryText.setTypeface(FontUtils.getTextTypeface());
        statusLabel.setTypeface(FontUtils.getTextTypeface());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Inflated without attaching; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.cx, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        startScan();

        Analytics.trackScreen("PhoneBoost_Scan");
    }

    /**
     * Must be called before the scan's result animation ends.
     */
    public void setCallback(PBActivity2.StepCallback callback) {
        this.callback = callback;
    }

    private void startScan() {

        // Posting to the icon view defers listener setup and the first animation until the view is
        // attached; the task below is started right away and does not wait for it.
        iconView.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may already be detached when the posted runnable runs, so nothing
                // is touched then.
                if (getActivity() == null) {

                    return;
                }

                detailText.setText("");
                statusLabel.setText(R.string.n0);

                animView.post(new Runnable() {
                    @Override
                    public void run() {
                        animView.startAnim();
                    }
                });
                animView.setListener(new ScanBooastAnimView.AnimListener() {
                    @Override
                    public void onAnimStart() {

                    }

                    @Override
                    public void onAnimEnd() {
                        // The end callback can arrive after the view was released, so the null
                        // check guards the post that leads to finishScan.
                        if (animView != null) {
                            animView.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishScan();
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgressEnd() {


                        // The end stage is played only once the task has finished or does not
                        // exist; while it still runs, reaching the end of progress does not end
                        // the animation.
                        if ((scanTask == null || scanTask.isFinished()) && animView != null) {
                            animView.playStage(AnimConstants.Stage.END_ANIM);
                        }
                    }
                });
            }
        });

        scanTask = new ScanTask();
        scanTask.execute();
    }

    /**
     * Carries no parameters or result; each progress value is a String array of three slots: a
     * package name or null, a percent from 0 to 100, and a byte total or null.
     */
    class ScanTask extends BaseAsyncTask<Void, String, Void> {
        /**
         * Runs a 0 to 80 placeholder progress until the first real progress value cancels it.
         */
        private ValueAnimator fakeAnimator;
        /**
         * Baseline percent for real progress, set once from the icon width on the first update;
         * since it is at least 5 it is never recomputed.
         */
        private int fakePercent = 0;
        private boolean fastMode = false;
        private String[] pendingValues = null;
        private String primaryInfo;
        private String secondaryInfo;

        @Override
        protected void onPreExecute() {
            scanStartTime = System.currentTimeMillis();

            // Fast mode skips the process walk when the fragment asked for it or a recent scan is
            // already known.
            fastMode = fastScan || BoostInfoManager.hasRecentScan();

            fakeAnimator = ValueAnimator.ofInt(0, 80);
            fakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateProgress((Integer) animation.getAnimatedValue());
                }
            });

            // Fast mode needs only about one second of placeholder progress, a full scan eight.
            fakeAnimator.setDuration(fastMode ? 1000 : 8000);
            fakeAnimator.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The simulated scan emits 20 steps of 5 percent, 5 to 100, with a 50 ms pause between
            // them, about one second in all.
            if (ScanConfig.isSimulatedScan()) {

                for (int i = 1; i <= 20; i++) {
                    publishProgress(new String[]{null, String.valueOf(i * 5), null});
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
                return null;
            }
            if (!fastMode) {
                Map<String, MemoryJunk> processMap = new HashMap<>();
                ActivityManager am = (ActivityManager) AppContextHolder.getContext().
                        getSystemService(Context.ACTIVITY_SERVICE);
                List<AppProcess> procArray = ProcessManager.getRunningProcesses(AppContextHolder.getContext());
                // Keyed by pid, so a repeated pid keeps only its last package; classifyApp drops
                // entries that score -1 or 0.
                final SparseArray<String> pidSparseCaseArray = new SparseArray<>();
                for (AppProcess process : procArray) {
                    int classify = classifyApp(process.getPackageName());
                    if (classify > 0) {
                        pidSparseCaseArray.put(process.getPid(), process.getPackageName());
                    }

                }

                for (int i = 0; i < pidSparseCaseArray.size(); i++) {
                    // Without an ActivityManager no memory can be read, so the walk stops and the
                    // totals stay at zero.
                    if (am == null) {
                        break;
                    }
                    Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{pidSparseCaseArray.keyAt(i)});

                    // Integer percent of pids done so far; with 8 pids the fourth step (i = 3)
                    // gives 300 / 8 = 37, and the last step stays below 100, which is sent after
                    // the loop.
                    int percent = i * 100 / pidSparseCaseArray.size();
                    if (pidSparseCaseArray.valueAt(i) == null) {
                        publishProgress(new String[]{null, String.valueOf(percent), null});

                    } else {
                        String appName = getAppLabel(pidSparseCaseArray.valueAt(i));
                        if (TextUtils.isEmpty(appName)) {
                            publishProgress(new String[]{null, String.valueOf(percent), null});
                        } else {
                            // processMap is keyed by package name, so several pids of one package
                            // add their memory to one entry.
                            MemoryJunk app = processMap.get(pidSparseCaseArray.valueAt(i));
                            if(memoryInfos != null && memoryInfos.length!= 0) {
                                // getTotalPss is in kilobytes; multiplying by 1024 gives bytes.
                                int memory = memoryInfos[0].getTotalPss() * 1024;
                                if (app == null) {
                                    app = new MemoryJunk(AppContextHolder.getContext(), appName, pidSparseCaseArray.valueAt(i));
                                    app.memoryBytes = app.memoryBytes + memory;
                                    processMap.put(pidSparseCaseArray.valueAt(i), app);
                                } else {
                                    app.memoryBytes = app.memoryBytes + memory;
                                }
                                // The running total of enabled entries is summed again after each
                                // process so the animation shows a growing figure.
                                long checkedTotal = 0L;
                                for (MemoryJunk x : processMap.values()) {
                                    if (x.isEnabled()) {
                                        checkedTotal += x.getSize();
                                    }
                                }
                                publishProgress(new String[]{app.packageName, String.valueOf(percent), String.valueOf(checkedTotal)});
                            }
                        }
                    }

                }

                long physicalUsed = 0;
                for (MemoryJunk x : processMap.values()) {
                    if (x.isEnabled()) {
                        physicalUsed += x.getSize();
                    }
                }

                // Scale factor applied to each entry, smaller totals get a larger factor
                float scaleFactor = 1.0f;
                // For example a 30 MB total falls in the second band and gets a factor of 2.0.
                if (physicalUsed <= 10 * 1024 * 1024) {
                    scaleFactor = 3.0f;
                } else if (physicalUsed <= 50 * 1024 * 1024) {
                    scaleFactor = 2.0f;
                } else if (physicalUsed <= 200 * 1024 * 1024) {
                    scaleFactor = 1.5f;
                } else {
                    scaleFactor = 1.2f;
                }

                // If the scaled total would reach the device's total memory, the factor drops back
                // to 1.0.
                if ((physicalUsed * scaleFactor) >= MemoryInfoUtils.getTotalMemory()) {
                    scaleFactor = 1.0f;
                }
                DebugLogger.d("phoneboost: total:" + physicalUsed
                        + " factor:" + scaleFactor);

                // Sums the enabled entries again after the factor has been set on each of them.
                long reportedTotal = 0;
                for (MemoryJunk x : processMap.values()) {
                    x.setSizeFactor(scaleFactor);
                    if (x.isEnabled()) {
                        reportedTotal += x.getSize();
                    }
                }

                processList = Collections.synchronizedList(new ArrayList<>(processMap.values()));
                // Orders enabled entries before disabled ones, and within each group larger sizes
                // first.
                Collections.sort(processList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareItems((MemoryJunk) o1, (MemoryJunk) o2);
                    }

                    //返回0，1，-1
                    public int compareItems(MemoryJunk a, MemoryJunk b) {
                        if (a.isEnabled() && !b.isEnabled()) {
                            return -1;
                        }
                        if (!a.isEnabled() && b.isEnabled()) {
                            return 1;
                        }
                        if (b.getSize() < a.getSize()) {
                            return -1;
                        }
                        return b.getSize() == a.getSize() ? 0 : 1;
                    }
                });

                animView.setBitmaps(processList);
                // With nothing found, the total falls back to 20 percent of total minus used
                // memory; 4000 total and 3000 used gives 200 in the helper's units.
                if (0 == reportedTotal) {
                    long ramUsedByOthers = MemoryInfoUtils.getUsedMemory(AppContextHolder.getContext());
                    reportedTotal = (long) ((MemoryInfoUtils.getTotalMemory
                            () - ramUsedByOthers) * 0.20);
                }
                publishProgress(new String[]{null, String.valueOf(100), String.valueOf(reportedTotal)});
                // Stores the size and the scan time so a later scan can use the recent result.
                BoostInfoManager.saveBoostSize(reportedTotal);
                PrefUtil.putLong("phone_last_boost_scan_time", System.currentTimeMillis());
                return null;
            } else {
                // Fast mode reuses the cached process list when there is one, sending its enabled
                // total with percent 0 before the same 20-step progress as the simulated scan.
                if (BoostInfoManager.getCachedProcesses().size() > 0) {
                    processList = Collections.synchronizedList(BoostInfoManager.getCachedProcesses());
                    long reportedTotal = 0;
                    for (int i = 0; i < processList.size(); i++) {
                        if (processList.get(i).isEnabled()) {
                            reportedTotal += processList.get(i).getSize();
                        }
                    }
                    animView.setBitmaps(processList);
                    publishProgress(new String[]{null, String.valueOf(0), String.valueOf(reportedTotal)});
                }
                for (int i = 1; i <= 20; i++) {
                    publishProgress(new String[]{null, String.valueOf(i * 5), null});
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return null;
        }

        /**
         * Returns -1 for this app's own package, for whitelisted and for ignored packages, 0 for
         * protected packages, and 1 for any other package; only 1 is scanned.
         */
        private int classifyApp(String packageName) {

            return (packageName.equals(AppContextHolder.getContext().getPackageName()) ||
                    isWhitelisted(packageName) || IgnoreListManager.getIgnoredPackages().contains(packageName)) ? -1 :
                    IgnoreListManager.getProtectedPackages().contains(packageName) ? 0 : 1;
        }

        /**
         * The white list is a string set in the white_list preferences; when it has not been
         * stored the lookup returns null and the package counts as not listed.
         */
        private boolean isWhitelisted(String packageName) {
            Set<String> whiteSet = AppContextHolder.getContext().getSharedPreferences("white_list", Context.MODE_PRIVATE).getStringSet
                    ("selected_app_name_set", null);
            return whiteSet != null && whiteSet.contains(packageName);
        }

        @Override
        protected void applyProgress(String... values) {
            // The first real update stops the placeholder animator so the two sources do not fight
            // over the progress.
            if (fakeAnimator.isRunning()) {
                fakeAnimator.cancel();
            }
            if (fakePercent == 0) {
                fakePercent = calcProgressPercent() + 5;
            }
            // Maps the task's percent onto the range above the baseline in integer math; with a
            // baseline of 25 and 50 percent done, 25 + 3750 / 96 = 64, and at 100 percent 25 + 78
            // = 103, which is clamped to 100.
            int nextPercent = fakePercent + Integer.valueOf(values[1]) *
                    (100 - fakePercent) / 96;
            nextPercent = nextPercent > 100 ? 100 : nextPercent;
            updateProgress(nextPercent);
            Log.d("ScanFragment", "nextPercent:" + nextPercent);
            Log.d("ScanFragment", "values[1]:" + values[1]);
            Log.d("ScanFragment", "fakePercent:" + fakePercent);

            // A package name in the first slot updates the summary line.
            if (values[0] != null) {
                summaryText.setText(AppContextHolder.getContext().getString(R.string.ky, values[0]));
            }

            // A byte total in the third slot updates the animation and is split into number and
            // unit strings kept for onPostExecute.
            if (values[2] != null) {
                animView.setScannedSize(Long.parseLong(values[2]));
                String[] primaryAndSecondary = FileSizeFormatter.splitSize(Long.parseLong(values[2]));
                primaryInfo = primaryAndSecondary[0];
                secondaryInfo = primaryAndSecondary[1];
            }


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Marks completion so onDestroy can tell a finished scan from a cancelled one.
            scanFinished = true;

            Analytics.trackEventWithValue("BoostScanFinishTime", "" + (System.currentTimeMillis() - scanStartTime) / 1000);
            summaryText.setText("");

            // Broadcasts the result on the default EventBus, then stores the last split size
            // strings in BoostInfoManager.
            EventBus.getDefault().post(new Wrappers.TaggedItem<>(103, pendingValues));
            BoostInfoManager.setPrimaryInfo(primaryInfo);
            BoostInfoManager.setSecondaryInfo(secondaryInfo);
        }
    }

    /**
     * Drops progress when the views are not bound yet, the activity is finishing or destroyed, or
     * the fragment has no view, since the animator and task can outlive them.
     */
    private void updateProgress(int percent) {
        if (tipText == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (getView() == null) {
            return;
        }

        animView.setProgress(percent);
    }

    /**
     * Gives the icon's layout width as a percent of the fragment's view width, e.g. 100 of 500
     * pixels gives 20; it is 0 before layout or without a view.
     */
    private int calcProgressPercent() {
        if (getView() == null || getView().getWidth() == 0) {
            return 0;
        } else {
            return iconView.getLayoutParams().width * 100 / getView().getWidth();
        }
    }

    /**
     * Returns null when the label cannot be read for any reason, such as a package that is not
     * installed; the scan then skips that process's memory.
     */
    private String getAppLabel(String packageName) {
        String label = null;
        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
        }
        return label;
    }

    private void finishScan() {
        // Without a view there is nothing to fade, so the callback is not called either.
        if (getView() != null) {
            animView.stopAnim();

            ViewCompat.animate(resultLayout).alpha(0).scaleX(.5f).scaleY(.5f)
                    .setDuration(500)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Analytics.trackEvent("BoostViewClose");
        // Cancels the running task and clears the reference so it cannot publish into a destroyed
        // fragment.
        if (scanTask != null) {
            scanTask.cancelTask();
            scanTask = null;
        }

        animView.stopAnim();
        animView.release();

        // Both branches report the stay time; a finished scan also resets scanFinished to false.
        if (!scanFinished) {

            Analytics.trackEventWithValue("BoostCancelPageStayTime", "" + (System.currentTimeMillis() - scanStartTime) / 1000);
        } else {
            scanFinished = false;
            Analytics.trackEventWithValue("BoostCancelPageStayTime", "" + (System.currentTimeMillis() - scanStartTime) / 1000);

        }

        // Removes all messages still queued on the icon view's handler, so runnables posted by
        // startScan do not run after destruction.
        Handler handler = iconView.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns the live list reference set by the last scan, not a copy.
     */
    public List<MemoryJunk> getProcessList() {
        return processList;
    }


    public void setFastScan(boolean fastScan) {
        this.fastScan = fastScan;
    }

    public boolean getFastScan() {
        return fastScan;
    }
}
