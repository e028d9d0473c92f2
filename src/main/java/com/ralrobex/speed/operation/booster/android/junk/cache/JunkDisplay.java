/*
 * The data a display needs from a junk item: title, icon as a bitmap or a drawable, whether it can
 * be cleaned, and its size in bytes.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface JunkDisplay {
    public String getTitle();
    public Bitmap getIcon();
    public Drawable getIconDrawable();
    public boolean isCleanable();
    public long getSize();
}
