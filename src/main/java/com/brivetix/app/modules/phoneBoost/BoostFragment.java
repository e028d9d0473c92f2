/*
 * The stopping step of phone boost. When the view is created, two things start at once: a 1.5 s
 * progress bar from 0 to 100, and a background task that cleans each enabled MemoryJunk item and
 * sums their sizes. Each part calls partDone when it finishes, and the step callback fires only
 * after both have. The bar therefore always runs its full length, even when the stopping is quick.
 * getSavedSize and getPercent hold results only after the background part has run, so read them
 * after the callback.
 */
package com.brivetix.app.modules.phoneBoost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetix.common.base.BaseFragment;
import com.brivetix.app.view.FloatAnimation;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.junk.cache.MemoryJunk;
import com.ralrobex.speed.operation.booster.android.m.p.PBActivity2;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.AppContextHolder;
import app.bootstrap.BaseAsyncTask;
import bootstrap.MemoryInfoUtils;

/**
 * Stops the ticked apps on a worker thread while a short progress bar fills, then reports the
 * bytes freed and their share of the memory that was in use.
 */
public class BoostFragment extends BaseFragment {
    private static final long PROGRESS_DURATION = 1500;

    private List<MemoryJunk> items = new ArrayList<>();
    private PBActivity2.StepCallback callback;
    private int percent;
    private long savedSize;
    // The step ends when both the stopping and the progress bar are done.
    private int partsDone;

    public void setItems(List<MemoryJunk> items) {
        this.items = items;
    }

    public void setCallback(PBActivity2.StepCallback callback) {
        this.callback = callback;
    }

    public int getPercent() {
        return percent;
    }

    public long getSavedSize() {
        return savedSize;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.phone_boost_stopping_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final ProgressBar progressBar = view.findViewById(R.id.phone_boost_stopping_progress);
        final TextView percentText = view.findViewById(R.id.phone_boost_stopping_percent);
        // The bar runs on the main thread, independently of the worker; its end is one of the two
        // parts counted.
        FloatAnimation.start(0f, 100f, PROGRESS_DURATION, 0, new FloatAnimation.Listener() {
            @Override
            public void onValue(float value) {
                progressBar.setProgress((int) value);
                percentText.setText((int) value + "%");
            }

            @Override
            public void onEnd(boolean completed) {
                partDone();
            }
        });

        new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Measured before stopping anything, so the share is of what was in use.
                long used = MemoryInfoUtils.getUsedMemory(AppContextHolder.getContext());
                long freed = 0;
                // The list given to setItems is locked while it is walked, so other code locking
                // the same list cannot change it during the loop.
                synchronized (items) {
                    for (MemoryJunk item : items) {
                        if (item.isEnabled()) {
                            item.clean();
                            freed += item.getSize();
                        }
                    }
                }
                // Written on the worker thread; it is read only after onPostExecute has counted
                // this part.
                savedSize = freed;
                // Freed bytes as a share of used memory, capped at 100; for example, 300 MB freed
                // of 1,200 MB used gives 25. A used value of 0 gives 0.
                percent = used > 0 ? (int) Math.min(100, freed * 100 / used) : 0;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                partDone();
            }
        }.execute();
    }

    private void partDone() {
        // Both callers run on the main thread (the animator's end and onPostExecute), so the
        // counter needs no lock; callback must be set before the second call.
        partsDone++;
        if (partsDone == 2) {
            callback.onComplete();
        }
    }
}
