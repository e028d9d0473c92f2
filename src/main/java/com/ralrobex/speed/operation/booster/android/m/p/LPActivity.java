/*
 * Full-screen image viewer that pages through image strings passed in the Intent, starting at a
 * given position. The fromRecycler flag picks how each image is loaded. When it is false, the
 * strings are parsed into Uris up front and loaded with loadUri; when it is true, the raw strings
 * go to load. The toolbar title shows the current page as "n/total" and changes on each page
 * selection. Tapping an image closes the viewer.
 */
package com.ralrobex.speed.operation.booster.android.m.p;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;
import com.brivetix.app.modules.photomanager.imagezoo.GestureImageView;
import com.brivetix.common.base.BaseActivity;

import app.bootstrap.ImageLoader;

public class LPActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * getStringArrayExtra can replace this empty array with null, so later code checks for null
     * before reading its length.
     */
    private String[] imageUris = new String[]{};
    private int startPosition;
    private boolean fromRecycler;
    private TextView infoText;
    private ViewPager viewPager;
    private Uri[] parsedUris = new Uri[]{};
    /**
     * Stays 0 when no array was passed, which leaves the pager with no pages.
     */
    private int imageCount = 0;
    private Toolbar toolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        // setupToolbar looks up the toolbar itself, so it can run before findViews.
        setupToolbar();
        findViews();
        imageUris = getIntent().getStringArrayExtra("image_uri");
        startPosition = getIntent().getIntExtra("image_uri_position", 0);
        fromRecycler = getIntent().getBooleanExtra("image_from_recycler", false);

        if (imageUris != null) imageCount = imageUris.length;

        if (!fromRecycler) {
            // A string that fails to parse is skipped, which leaves null in that slot of
            // parsedUris.
            if (imageUris != null) {
                parsedUris = new Uri[imageCount];
                for (int i = 0; i < imageCount; i++) {
                    try {
                        parsedUris[i] = Uri.parse(imageUris[i]);
                    } catch (Exception e) {
                    }
                }
            }
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(this);
        // Example: startPosition 2 with 5 images gives "3/5". With no images and the default
        // position 0, it gives "1/0".
        toolbar.setTitle((startPosition + 1) + "/" + imageCount);
    }

    private void findViews() {
        infoText = findViewById(R.id.hy);
        viewPager = findViewById(R.id.hz);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.fi);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, so page 0 of 4 shows as "1/4".
        toolbar.setTitle((position + 1) + "/" + imageCount);
    }

    /**
     * Builds one page per image; the pager gets its count from imageCount.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return imageCount;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // attachToRoot is false because the view is added to the container by hand further
            // down.
            View view = LayoutInflater.from(LPActivity.this).inflate(R.layout.et, container,
                    false);
            GestureImageView gestureImageView = view.findViewById(R.id.yc);
            // The same flag that decided parsing in onCreate decides here. When it is false the
            // parsed Uri array is read; otherwise the raw string array is read.
            if (!fromRecycler) {
                ImageLoader.with(LPActivity.this).loadUri(LPActivity.this, parsedUris[position], gestureImageView);
            } else {
                ImageLoader.with(LPActivity.this).load(imageUris[position], gestureImageView);
            }
            gestureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view returned by instantiateItem, so it can be cast back and removed.
            container.removeView((View) object);
        }
    }
}
