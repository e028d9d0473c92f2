/*
 * Test helpers for the junk tests: they plant zero-filled files of exact sizes on emulated
 * external storage, install packages with fixed labels, and compute the size the app reports for a
 * file.
 */
package com.ralrobex.speed.operation.booster.junk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/**
 * Places files on Robolectric's emulated external storage and installs packages, as the junk
 * tests need them.
 */
final class JunkFiles {
    private JunkFiles() {
    }

    static File write(String relativePath, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // Missing folders are created, so deep paths under Android/data can be written; an
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zeros, so only the length counts.
            out.write(new byte[bytes]);
        }
        return file;
    }

    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is set without resources; the junk rows show it by this name, as "Gallery".
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The size an item reports for the bytes it holds (JunkItem.sizeFactor). */
    static long reported(long bytes, float sizeFactor) {
        // The product is truncated toward zero: 2048 bytes at 1.2 give 2457.
        return (long) (sizeFactor * bytes);
    }
}
