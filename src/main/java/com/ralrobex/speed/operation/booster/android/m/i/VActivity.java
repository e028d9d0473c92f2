/*
 * Runs a subscription purchase screen with a five-page feature pager and dot indicators, a
 * monthly/yearly plan choice priced from preferences, and a purchase button. A billing helper is
 * created in onCreate, and its asynchronous setup outcome is kept in setupResult. A tap that comes
 * before setup finishes is remembered and replayed once setup succeeds. The purchase callback
 * either opens VRActivity and finishes this screen, or shows a failure dialog and records which
 * plan failed and when. Activity results go to the helper first, and the helper is disposed in
 * onDestroy.
 */
package com.ralrobex.speed.operation.booster.android.m.i;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.iab.PurchaseFailedDialog;
import com.ralrobex.speed.operation.booster.android.iab.uil.iabHelper;
import com.ralrobex.speed.operation.booster.android.iab.uil.iabResult;
import com.ralrobex.speed.operation.booster.android.iab.uil.prch;
import com.ralrobex.speed.operation.booster.android.iab.VipFeatureItemFragment;
import com.ralrobex.speed.operation.booster.android.iab.VipFeatureListFragment;
import com.ralrobex.speed.operation.booster.android.ma.iabmger;
import com.brivetix.common.base.BaseActivity;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bootstrap.BoostState;
import app.bootstrap.AppContextHolder;
import app.bootstrap.PrefUtil;

public class VActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    Toolbar toolbar;
    private TextView purchaseButton;
    /**
     * One dot per pager page; onPageSelected indexes this array by page position, so its length
     * must stay equal to the adapter's count of 5.
     */
    private ImageView[] pageDots = new ImageView[5];
    private RadioButton monthlyRadio;
    private RadioButton yearlyRadio;
    private View headerView;
    private ViewPager viewPager;

    private iabHelper helper;
    /**
     * Set when the button is tapped while billing setup is still pending; the setup callback reads
     * it to start the purchase later.
     */
    private boolean purchaseRequested;
    /**
     * Billing setup state: 0 while pending, 1 after success, -1 after failure; onClick starts a
     * purchase only in state 1.
     */
    private int setupResult = 0;
    /**
     * SKU handed to the purchase flow, kept in step with the checked radio button by the group
     * listener.
     */
    private String selectedSku = "";
    /**
     * Set only when an existing monthly subscription is found; while it is empty, startPurchase
     * passes null instead of an owned-SKU list.
     */
    private String ownedSku;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        setupToolbar();
        setupViews();

        // If creation throws, the screen still shows, helper stays null and setupResult stays 0,
        // so taps only set purchaseRequested.
        try {
            helper = iabmger.getInstance()
                    .createHelper(new iabHelper.OnSetupFinishedListener() {

                        @Override public void onSetupFinished(iabResult result) {
                            Log.d("VIP", "Setup finished.");
                            // Storing the outcome first lets later taps go straight to
                            // startPurchase, or be ignored after a failure.
                            setupResult = result.isSuccess() ? 1 : -1;
                            // Replays a tap that arrived while setup was pending; after a failed
                            // setup the request is dropped.
                            if (purchaseRequested && result.isSuccess()) {
                                startPurchase();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.fi);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.u7);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupViews() {
        purchaseButton = findViewById(R.id.ld);

        pageDots[0] = findViewById(R.id.l6);
        pageDots[1] = findViewById(R.id.l7);
        pageDots[2] = findViewById(R.id.l8);
        pageDots[3] = findViewById(R.id.l9);
        pageDots[4] = findViewById(R.id.l_);
        monthlyRadio = findViewById(R.id.lb);
        yearlyRadio = findViewById(R.id.lc);

        viewPager = findViewById(R.id.l4);
        headerView = findViewById(R.id.l2);

        purchaseButton.setOnClickListener(this);

        // Position 0 is the feature list; positions 1 to 4 each get a single feature page built
        // from that index.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override public Fragment getItem(int position) {
                return position == 0 ? VipFeatureListFragment.newInstance() : VipFeatureItemFragment.newInstance(position);
            }

            @Override public int getCount() {
                return 5;
            }
        });

        viewPager.addOnPageChangeListener(this);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.la);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (R.id.lb == checkedId) {
                    selectedSku = "com.brivetix.app.monthly_vip";
                } else {
                    selectedSku = "com.brivetix.app.yearly_vip";
                }
            }
        });

        // Syncs selectedSku with whatever the layout checks by default, before the explicit check
        // further down.
        if (R.id.lb == radioGroup.getCheckedRadioButtonId()) {
            selectedSku = "com.brivetix.app.monthly_vip";
        } else {
            selectedSku = "com.brivetix.app.yearly_vip";
        }
        // Prices are stored strings; when one is missing or empty, its radio button shows only the
        // plan label.
        String monthPrice = PrefUtil.getString("key_month_price", null);
        String yearPrice = PrefUtil.getString("key_annual_price", null);
        CharSequence monthly = getString(R.string.ih);
        if (!TextUtils.isEmpty(monthPrice)) {
            // A null from formatPrice means no number could be parsed, so the raw price string is
            // shown instead.
            Spanned spanned = formatPrice(monthPrice);
            if (spanned != null) {
                monthly = TextUtils.concat(monthly, "\n", spanned);
            } else {
                monthly = TextUtils.concat(monthly, "\n", monthPrice);
            }
        }
        CharSequence annual = getString(R.string.ca);
        if (!TextUtils.isEmpty(yearPrice)) {
            Spanned spanned = formatPrice(yearPrice);
            if (spanned != null) {
                annual = TextUtils.concat(annual, "\n", spanned);
            } else {
                annual = TextUtils.concat(annual, "\n", yearPrice);
            }
        }
        monthlyRadio.setText(monthly);
        yearlyRadio.setText(annual);
        // Checking yearly fires the listener, which sets selectedSku to the yearly SKU, making
        // yearly the default choice.
        radioGroup.check(R.id.lc);
        // With a monthly subscription owned, the monthly option is disabled, the button text
        // changes, and the owned SKU is later passed to the purchase flow.
        if (iabmger.getInstance().hasMonthlySubscription()) {
            ownedSku = "com.brivetix.app.monthly_vip";
            monthlyRadio.setEnabled(false);
            purchaseButton.setText(R.string.my);
        }
    }

    // Appends the price before a 30% discount, struck through and in a smaller, colored font.
    private Spanned formatPrice(String price) {
        try {
            // The first run of digits and dots is taken as the amount; for "$4.99" the group is
            // "4.99", the prefix is "$", 4.99 / 0.7 ≈ 7.13, and the text becomes "$4.99 $7.13",
            // with spans from index 5 to the end.
            Pattern pattern = Pattern.compile("([\\d.])+");
            Matcher matcher = pattern.matcher(price);
            if (matcher.find()) {
                String group = matcher.group();
                double dPrice = Double.parseDouble(group);
                // replace removes every occurrence of the number, so any currency symbols around
                // it are kept as the prefix of the higher price.
                String s = String.format("%s%.2f", price.replace(group, ""), dPrice / 0.7f);
                SpannableString spannableString = new SpannableString(price + " " + s);
                spannableString.setSpan(new StrikethroughSpan(), price.length(), spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.7f), price.length(),
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dc)),
                        price.length(), spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageSelected(int position) {
        // Highlights the dot at the selected position and resets every other dot.
        for (int i = 0; i < pageDots.length; i++) {
            if (i != position) {
                pageDots[i].setImageResource(R.drawable.c3);
            } else {
                pageDots[i].setImageResource(R.drawable.c5);
            }
        }
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.ld) {
            if (TextUtils.isEmpty(ownedSku)) {}

            // Pending setup defers the purchase, success buys now, and failure makes the tap do
            // nothing.
            switch (setupResult) {
                case 0:
                    purchaseRequested = true;
                    break;
                case 1:
                    startPurchase();
                    break;
                default:
                    break;
            }
        }
    }

    private void startPurchase() {
        String payload = iabmger.getInstance().getDeveloperPayload();
        // Null when nothing is owned; otherwise a one-element list holding the owned monthly SKU.
        List<String> ownedSkus = TextUtils.isEmpty(ownedSku)
                ? null
                : Collections.singletonList(ownedSku);
        try {
            // Request code 10001 tags this flow; its result returns through onActivityResult,
            // which hands it to the helper, and the helper then invokes this callback.
            helper.launchPurchaseFlow(this, selectedSku, "subs",
                    ownedSkus, 10001, (iabResult result, prch info) -> {
                // onDestroy nulls the helper, so a result arriving after destruction is ignored.
                if (helper != null) {
                    if (iabmger.getInstance().isPurchaseSuccessful(result, info)) {
                        long timePurchase = System.currentTimeMillis();
                        long timeServer = BoostState.getInstance(AppContextHolder.getContext()).getTimestamp();
                        long distance = (timePurchase - timeServer) / (24 * 60 * 60 * 1000);
                        // A success clears the failure record by writing a null service and a time
                        // of -1.
                        PrefUtil.putString("paid_failure_service", null);
                        PrefUtil.putLong("paid_failure_time", -1L);
                        Intent intent = new Intent(VActivity.this, VRActivity.class);
                        intent.putExtra("purchased", true);
                        startActivity(intent);

                        // Finishing removes this screen, so going back from VRActivity does not
                        // return to it.
                        finish();
                    } else {
                        new PurchaseFailedDialog(VActivity.this).show();
                        // The failure record stores the localized plan label, not the SKU; an
                        // unrecognised SKU leaves the label unchanged but still updates the time.
                        if ("com.brivetix.app.monthly_vip".equals(selectedSku)) {
                            PrefUtil.putString("paid_failure_service",
                                    getString(R.string.ih));
                        } else {
                            if ("com.brivetix.app.yearly_vip".equals(selectedSku)) {
                                PrefUtil.putString("paid_failure_service",
                                        getString(R.string.ca));
                            }
                        }
                        PrefUtil.putLong("paid_failure_time", System.currentTimeMillis());
                    }
                }
            }, payload);
        } catch (Exception e) {

        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VIP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        try {
            // The helper gets first refusal on every result; results it does not claim, and all
            // results when the helper is null, go to the superclass.
            if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("VIP", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onDestroy() {

        super.onDestroy();

        Log.d("VIP", "Destroying helper.");

        try {
            // Nulling after dispose is what the purchase callback checks, so a late callback does
            // nothing.
            if (helper != null) {
                helper.dispose();
                helper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
