/*
 * Shows a web page inside the app: the url and title come from intent extras, and the toolbar
 * shows the title only when it is non-empty. A WebView with JavaScript and zoom turned off loads
 * the page. A progress bar follows the loading, and tapped links open in the same WebView.
 */
package com.ralrobex.speed.operation.booster.android.m.s;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralrobex.speed.operation.booster.R;
import com.brivetix.common.base.BaseActivity;

public class PWActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String title;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);

        Intent i = getIntent();
        url = i.getStringExtra("url");
        title = i.getStringExtra("title");

        setupToolbar();
        // initViews must come before setupWebView, whose callbacks use the webView and progressBar
        // fields that initViews assigns.
        initViews();
        setupWebView();
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is made invisible, which still keeps its space; any other value,
                // e.g. 40, shows the bar filled to that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });
        webView.loadUrl(url);
    }

    private void initViews() {
        webView = findViewById(R.id.hx);
        progressBar = findViewById(R.id.hw);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.fi);
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button acts like Back; true is returned for every item, whether it was handled or
        // not.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
