/*
 * shouldIgnore tests a path against a fixed list of folder prefixes. A slash is appended first, so
 * the folder path itself matches an entry while a sibling folder with a longer name does not.
 */
package com.ralrobex.speed.operation.booster.android.junk;

/**
 * Folders that look like cache but hold what the user keeps (offline maps, music, photo uploads),
 * so app-cache scans leave them alone.
 */
public class PathFilter {
    private static final String[] IGNORED = {
            "/Android/data/com.google.android.apps.maps/",
            "/Android/data/com.spotify.music/",
            "/Android/data/com.google.android.apps.photos/",
            "/Android/data/com.android.providers.downloads/"
    };

    /**
     * The expanded template, e.g. "/Android/data/com.spotify.music/cache", is ignored when it lies
     * in one of the folders above.
     */
    public static boolean shouldIgnore(String pathTemplate) {
        for (String ignored : IGNORED) {
            // The comparison is exact and case-sensitive, and the path must start with
            // /Android/data rather than a storage root.
            if ((pathTemplate + "/").startsWith(ignored)) {
                return true;
            }
        }
        return false;
    }
}
