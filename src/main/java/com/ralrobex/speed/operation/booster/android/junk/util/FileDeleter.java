/*
 * Recursive delete that empties a folder depth-first before deleting it. The result reports only
 * the top file, so a child that fails keeps the folder non-empty and the call returns false.
 */
package com.ralrobex.speed.operation.booster.android.junk.util;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public class FileDeleter {
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
