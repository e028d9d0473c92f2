package app.bootstrap;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

public class IconLoader {
    private static final IconLoader INSTANCE = new IconLoader();

    public static IconLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap loadIcon(ApplicationInfo info) {
        return null;
    }
}
