/*
 * Shows the end of a junk clean: result extras are read from the intent, the size text goes on a
 * FunctionFinishView, and its animation starts after the first layout pass. 1500 ms after the
 * animation ends, a DelayedFinish calls onFunctionFinished if the activity is still alive. The
 * openResult hook then saves the clean time and passes the results to RActivity before finishing.
 */
package com.ralrobex.speed.operation.booster.android.m.s;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.ViewTreeObserver;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.mo.FunctionType;
import com.brivetix.app.modules.hlg.BaseHLGActivity;
import com.brivetix.app.modules.phoneBoost.FunctionFinishView;

import app.bootstrap.SystemHelper;
import app.bootstrap.Analytics;
import app.bootstrap.PrefUtil;

public class JTActivity extends BaseHLGActivity {

    private Toolbar toolbar;
    private FunctionFinishView finishView;
    private String[] sizes;
    private String[] sizeMBs;
    private long appScore;
    private String percent;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        toolbar = findViewById(R.id.fi);
        toolbar.setTitle(getString(R.string.hs));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);

        // The toolbar's own elevation can only be set from Lollipop on, so zeroing it is guarded
        // by the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        finishView = findViewById(R.id.kt);
        readIntentExtras();
        setupViews();

        // An extra event is logged only when the static flag on JCActivity equals 1.
        if (JCActivity.firstCleanFlag == 1) {
            Analytics.logSpecialEvent("FirClnFinShow");
        }

        Analytics.logEvent("CleanFiniFunViewShow");


    }

    @Override
    protected FunctionType getFunctionType() {
        return FunctionType.JUNK;
    }

    private void readIntentExtras() {
        // Any extra may be absent: sizes, percent and source then stay null, and appScore defaults
        // to 0.
        sizes = getIntent().getExtras().getStringArray("resultSize");
        sizeMBs = getIntent().getExtras().getStringArray("resultSizeMB");
        appScore = getIntent().getExtras().getLong("resultSizeAppScore", 0);
        percent = getIntent().getExtras().getString("resultPercent");
        source = getIntent().getExtras().getString("source");
    }

    private void setupViews(){
        // With a non-empty sizes array the text joins its first two entries, e.g. {"12.5", "MB"}
        // gives "12.5MB"; otherwise a fixed string resource is shown.
        if(sizes != null && sizes.length > 0){
            finishView.setShowText(sizes[0] + sizes[1]);
        }else {
            finishView.setShowText(getString(R.string.lp));
        }

        finishView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass, so the listener removes itself first
                // and the animation starts exactly once, after the view has been laid out.
                finishView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                //开始动画
                finishView.startAnimation(100);
            }
        });

        finishView.setAnimEndListener(new FunctionFinishView.AnimEndListener() {
            @Override
            public void onAnimEnd(boolean end) {
                // Only a true flag moves on; the runnable is posted on the view, so onDestroy can
                // cancel it through the view's handler.
                if (end) {
                    // Wait a moment before moving on
                    finishView.postDelayed(new DelayedFinish(), 1500);
                }

            }
        });
    }

    class DelayedFinish implements Runnable {

        private DelayedFinish() {}

        @Override
        public void run() {
            // The activity may have been closed during the 1500 ms wait, so the finish step runs
            // only while it is alive.
            if (isAlive()) {
                onFunctionFinished();
            }
        }
    }

    @Override
    protected void openResult() {
        if (isAlive()) {
            PrefUtil.putLong("LAST_JUNK_CLEAN_TIME", System.currentTimeMillis());
            Intent intent = new Intent(getApplicationContext(), RActivity.class);
            // CLEAR_TOP clears activities above an existing RActivity in the task instead of
            // stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("resultType", 2);
            // The size extras mirror setupViews: the joined text, the first MB entry and the app
            // score when sizes has entries, else an empty size string.
            if(sizes != null && sizes.length > 0) {
                intent.putExtra("resultSize", sizes[0] + sizes[1]);
                intent.putExtra("resultSizeMB", sizeMBs[0]);
                intent.putExtra("appscore",appScore);
            }else {
                intent.putExtra("resultSize", "");
            }

            intent.putExtra("resultPercent", percent);
            intent.putExtra("source", source);
            startActivity(intent);
            // The transition animation is suppressed except on devices SystemHelper reports as
            // low-end.
            if(!SystemHelper.isLowEndDevice()){
                overridePendingTransition(0, 0);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getHandler is null once the view is detached, hence the check; clearing all callbacks
        // drops a pending DelayedFinish.
        Handler handler = finishView.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finishView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.logEvent("CleanFiniFunViewClose");
    }
}
