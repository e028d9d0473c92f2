/*
 * Returns the root of the app's own folder on external storage, with no subfolder type.
 */
package app.bootstrap;

import java.io.File;

/**
 * The app's folder on external storage, where a config file may be placed by hand.
 */
public class StorageHelper {

    public static File getExternalDir() {
        return AppContextHolder.getContext().getExternalFilesDir(null);
    }
}
