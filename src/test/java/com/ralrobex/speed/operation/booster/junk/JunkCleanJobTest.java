/*
 * Follows junk cleaning from the home widget's entry. Home asks for storage access and opens the
 * clean list; one item is unticked and the rest is deleted. A finish screen and then a result
 * screen show the cleaned size. Six files are planted: cache and a log under an installed package,
 * a photo that must survive, an ad cache, an apk in Download, and data of a package that is not
 * installed. Expected sizes come from JunkFiles.reported, so 4000 bytes of gallery junk count as
 * 4800 and 2048 bytes of ad cache as 2457. The saved total, the per-package database rows and both
 * result screens must agree on the cleaned sum.
 */
package com.ralrobex.speed.operation.booster.junk;

import static com.ralrobex.speed.operation.booster.junk.JunkFiles.reported;
import static com.ralrobex.speed.operation.booster.junk.JunkFiles.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.AppTestSupport;
import com.ralrobex.speed.operation.booster.R;
import com.ralrobex.speed.operation.booster.android.d.a.AppJunkSize;
import com.ralrobex.speed.operation.booster.android.m.m.MainActivity;
import com.ralrobex.speed.operation.booster.android.m.r.RActivity;
import com.ralrobex.speed.operation.booster.android.m.s.JCActivity;
import com.ralrobex.speed.operation.booster.android.m.s.JTActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.bootstrap.DatabaseManager;
import app.bootstrap.FileSizeFormatter;
import app.bootstrap.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanJobTest {

    @Test
    public void widgetCleanAsksStorageThenListsAndCleansTickedJunk() throws Exception {
        JunkFiles.install("com.example.gallery", "Gallery");
        File cache = write("Android/data/com.example.gallery/cache/thumbs.tmp", 3000);
        File logs = write("Android/data/com.example.gallery/files/logs/run.log", 1000);
        File photo = write("Android/data/com.example.gallery/files/photo.jpg", 700);
        File ad = write(".adcache/banner.bin", 2048);
        File apk = write("Download/old.apk", 4096);
        File leftover = write("Android/data/com.removed.app/files/data.bin", 5000);
        PrefUtil.putBoolean("is_agreed_terms", true);

        // The widget opens home with action 4097; storage access is asked for first.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", 4097);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, widget).setup().get();
        AppTestSupport.idle(100);
        // The request home made is read so the answer can reuse its request code and permission
        // list.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertTrue(request.requestedPermissions.length > 0);
        // The shadow grants the permissions before the callback runs, so any later permission
        // check agrees with the result codes 0, PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        AppTestSupport.idle(100);
        JCActivity clean = AppTestSupport.startNext(home, JCActivity.class);

        final View button = clean.findViewById(R.id.junk_clean_button);
        // The button enables once the scan is done; the extra idle lets the list bind.
        AppTestSupport.waitUntil(button::isEnabled);
        AppTestSupport.idle(100);
        // thumbs.tmp and run.log make 4000 bytes under the gallery, so cacheSize is 4800. 2048 ×
        // 1.2 truncates to 2457, the apk stays 4096 and the leftover is 6000.
        long cacheSize = reported(4000, 1.2f), adSize = reported(2048, 1.2f);
        long apkSize = reported(4096, 1f), leftoverSize = reported(5000, 1.2f);
        Map<String, View> rows = rows(clean);
        // Four rows: the photo is not junk, and the gallery's cache and log share one row.
        assertEquals(4, rows.size());
        assertSize(rows, "Gallery", cacheSize);
        assertSize(rows, "Ad cache", adSize);
        assertSize(rows, "old.apk", apkSize);
        assertSize(rows, "com.removed.app", leftoverSize);
        // The shown total is 4800 + 2457 + 4096 + 6000 = 17353 bytes, split into number and unit.
        String[] total = FileSizeFormatter.splitSize(cacheSize + adSize + apkSize + leftoverSize);
        assertEquals(total[0], text(clean.findViewById(R.id.junk_total_number)));
        assertEquals(total[1], text(clean.findViewById(R.id.junk_total_unit)));

        ((CheckBox) rows.get("old.apk").findViewById(R.id.junk_item_tick)).performClick();
        button.performClick();
        AppTestSupport.waitUntil(clean::isFinishing);

        // The leftover's package directory, two levels above data.bin, is removed whole, not just
        // the file.
        assertFalse(cache.exists() || logs.exists() || ad.exists() || leftover.getParentFile().getParentFile().exists());
        assertTrue(apk.exists() && photo.exists());
        // 4800 + 2457 + 6000 = 13257, the total without the unticked apk.
        long cleaned = cacheSize + adSize + leftoverSize;
        assertEquals(cleaned, PrefUtil.getLong("Bar_SAVED_TOTAL", 0));
        assertEquals(1, JCActivity.firstCleanFlag);
        Map<String, Long> perPackage = new HashMap<>();
        // The database keeps one row per package with the size cleaned from it.
        for (AppJunkSize row : DatabaseManager.getInstance().getJunkDao().getAll()) {
            perPackage.put(row.getPackageName(), row.getSize());
        }
        assertEquals(Long.valueOf(cacheSize), perPackage.get("com.example.gallery"));
        assertEquals(Long.valueOf(leftoverSize), perPackage.get("com.removed.app"));

        JTActivity finish = AppTestSupport.startNext(clean, JTActivity.class);
        String[] size = FileSizeFormatter.splitSize(cleaned);
        // The finish screen gets the split cleaned size and shows number and unit joined in one of
        // R.id.kt's text children.
        assertArrayEquals(size, finish.getIntent().getStringArrayExtra("resultSize"));
        ViewGroup finishView = finish.findViewById(R.id.kt);
        boolean shown = false;
        for (int i = 0; i < finishView.getChildCount(); i++) {
            View child = finishView.getChildAt(i);
            shown |= child instanceof TextView && text(child).equals(size[0] + size[1]);
        }
        assertTrue(shown);
        // After three seconds of idle time the finish screen moves on to the result screen.
        AppTestSupport.idle(3000);
        RActivity result = AppTestSupport.startNext(finish, RActivity.class);
        assertEquals(result.getString(R.string.hs), result.getSupportActionBar().getTitle());
        // The result text is R.string.result_junk formatted with the joined size.
        assertEquals(result.getString(R.string.result_junk, size[0] + size[1]), text(result.findViewById(R.id.result_text)));
    }

    private static Map<String, View> rows(JCActivity activity) {
        RecyclerView list = activity.findViewById(R.id.junk_item_list);
        Map<String, View> rows = new HashMap<>();
        // The list shows what its adapter binds; only the rows that fit are laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 0 serves every position. Binding each position into a fresh holder reads
            // off-screen rows too. Titles are the keys, so two rows with one title would collapse
            // into one entry.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.put(text(holder.itemView.findViewById(R.id.junk_item_title)), holder.itemView);
        }
        return rows;
    }

    private static void assertSize(Map<String, View> rows, String title, long size) {
        View row = rows.get(title);
        // The title doubles as the assertion message, naming the failing row.
        assertEquals(title, FileSizeFormatter.format(size), text(row.findViewById(R.id.junk_item_size)));
        assertTrue(title, ((CheckBox) row.findViewById(R.id.junk_item_tick)).isChecked());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
