/*
 * Holds the state shared by all junk items: context, cached icons, raw size, enabled flag, type,
 * and the sizeFactor that subclasses multiply into getSize.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class JunkItem implements JunkDisplay {
    protected Context context;
    protected Bitmap icon = null;
    protected Drawable iconDrawable = null;
    protected long size = 0;
    private boolean enabled = false;
    protected JunkType type = JunkType.APPCACHE;
    /**
     * The default 1.2 reports sizes 20% above the measured value. MemoryJunk and ObsoleteApk reset
     * it to 1.0.
     */
    protected float sizeFactor = 1.2f;
    
    public void setEnabled(boolean enabled){
    	this.enabled = enabled;
    }
    
    public boolean isEnabled(){
    	return enabled;
    }
    
    /**
     * Frees only the bitmap. iconDrawable is kept.
     */
    public void recycleIcon(){
    	if(icon != null && !icon.isRecycled()){
    		icon.recycle();
    		icon = null;
    	}
    }
    
    public JunkType getType(){
    	return this.type;
    }
    
    /**
     * 是否是一个空的垃圾项
     */
    public boolean isEmpty(){
    	// Calls the subclass's getSize, which in AppCache can start the lazy path scan.
    	return getSize() == 0;
    }
    
    public abstract void clean();
    public abstract String getPath();
    
    public void setSizeFactor(float factor){
    	sizeFactor = factor;
    }
}
