/*
 * Represents one app's cache as a set of paths resolved from templates. Resolution runs lazily and
 * only once: getResolvedPaths expands extraPathTemplates against the static cacheDirs roots and
 * can add deep-scan matches for "<<<" chains. getSize or computeSize then sums the resolved paths
 * once and caches the total until resetCalculated. clean deletes each resolved path and logs a
 * delete record for it in the database.
 */
package com.ralrobex.speed.operation.booster.android.junk.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralrobex.speed.operation.booster.android.db.model.DeleteRecord;
import com.ralrobex.speed.operation.booster.android.junk.PathFilter;
import com.ralrobex.speed.operation.booster.android.junk.util.FileDeleter;

import app.bootstrap.DatabaseManager;
import com.brivetix.app.modules.powerOptimize.views.BatteryWaveCircleView;
import app.bootstrap.FileSizeFormatter;
import app.bootstrap.DebugLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AppCache extends JunkItem {
    public String packageName;
    public String label; 
    public List<String> pathTemplates;
    public  List<String> extraPathTemplates;
    public List<String> resolvedPaths;
    public int mode;
    /**
     * Storage roots shared by every instance. Each expanded template is appended to each root.
     */
    public static List<String> cacheDirs = new ArrayList<String>();
    public int deepScan;
    /**
     * getSize and computeSize share this flag, so whichever runs first fixes the cached size.
     */
    boolean calculated = false;
    public AppCache(Context context, String packageName, String label, String pathTemplates,String extraPathTemplates, int mode,int deepScan) {
    	super();
    	this.pathTemplates = new ArrayList<String>();
    	this.extraPathTemplates =new ArrayList<String>();
    	this.resolvedPaths = new ArrayList<String>();
		this.context = context;
        this.packageName = packageName;
        this.label = label;
        // Added even when null. getResolvedPaths reads only extraPathTemplates.
        this.pathTemplates.add(pathTemplates);
        // A null or empty template leaves nothing to resolve, so the size stays 0.
        if(!TextUtils.isEmpty(extraPathTemplates)){
        	this.extraPathTemplates.add(extraPathTemplates);
        	
        }
        this.mode = mode;
        this.deepScan = deepScan;
        // Only mode 1 starts the item enabled. Subclasses that override isCleanable change this,
        // because the call dispatches to the override.
        setEnabled(isCleanable());
	}
	@Override
	public String getTitle() {
		return label;
	}

	@Override
	public Bitmap getIcon() {
		if(icon!=null){
			return icon;
		}
		try {
			PackageManager pm = context.getPackageManager();
			// A lookup failure is swallowed and null is returned. The next call tries again,
			// because icon is still null.
			icon =BatteryWaveCircleView.toBitmap(pm.getApplicationIcon(pm.getApplicationInfo(packageName, 0)));
		} catch (Exception e) {
		}
		return icon;
	}

	@Override
	public Drawable getIconDrawable() {
		if(iconDrawable!=null){
			return iconDrawable;
		}
		try {
			PackageManager pm = context.getPackageManager();
			iconDrawable = pm.getApplicationIcon(pm.getApplicationInfo(packageName, 0));
		} catch (Exception e) {
		}
		return iconDrawable;
	}

	@Override
	public boolean isCleanable() {
		return this.mode == 1;
	}

	@Override
	public synchronized long getSize() {
		
		// The sum is computed once. For example, paths of 400 and 600 bytes cache 1000, reported
		// as 1200 with the default factor.
		if(!calculated){
			long totalCacheSize = 0;
			for(String path:getResolvedPaths()){
				totalCacheSize += FileSizeFormatter.getFileSize(path);
			}
			this.size = totalCacheSize;
			calculated = true;
		}
		
		return (long) (sizeFactor * this.size);
		
	}

	/**
	 * A depth-limited version of getSize. Paths that report -1 are removed from resolvedPaths
	 * itself, so later getSize and clean calls skip them too.
	 */
	public synchronized long computeSize(int maxDepth) {
		if(!calculated){
			long totalCacheSize = 0;
			ListIterator<String> iterator = getResolvedPaths().listIterator();
			while(iterator.hasNext()){
				String path = iterator.next();
				long size = FileSizeFormatter.getFileSize(path,maxDepth);
				if(-1!=size){
					totalCacheSize += size;
				}else{
					// This removes the path from the shared resolvedPaths list, not from a copy.
					iterator.remove();
					DebugLogger.i("remove item path = "+path);
				}
			}
			this.size = totalCacheSize;
			calculated = true;
		}
		return (long) (sizeFactor * this.size);
	}

	public void resetCalculated(){
		calculated = false;
	}
	
	@Override
	public void clean() {
		// Unlike getSize, this method is not synchronized.
		List<String> paths = getResolvedPaths();
		List<DeleteRecord> records = new ArrayList<DeleteRecord>();
		for(String path:paths){
			if(FileDeleter.delete(path)){
				DebugLogger.d(new Object[]{"[junkclean]app cache deleted:"+path});
			}else{
				DebugLogger.i("[junkclean]app cache delete failed:"+path);
			}
			// A record is written for every path, whether or not its delete succeeded.
			DeleteRecord record = new DeleteRecord();
			record.setTime(System.currentTimeMillis());
			record.setPackageName(packageName);
			record.setPath(path);
			records.add(record);
		}
		
		// 24*60*60*1000 is 86,400,000 ms, one day. Older records are pruned before the new ones
		// are inserted, so the new ones survive.
		Long endTime = System.currentTimeMillis()-24*60*60*1000;
		DatabaseManager.getInstance().getDeletePathDao().deleteBefore(endTime);
		DatabaseManager.getInstance().getDeletePathDao().insert(records);
	}

	@Override
	public String getPath() {
		return getTitle();
	}
	
	public List<String> getResolvedPaths(){
		// Resolution runs only while the list is empty. A template set that resolved to nothing is
		// expanded again on each call.
		if(resolvedPaths.size()==0){
			if(extraPathTemplates.size()==0){
				return resolvedPaths;
			}
			for(String template:extraPathTemplates){
				if(template!=null){
					resolvedPaths.addAll(expandTemplate(template));
				}
			}
			  
		}
		return resolvedPaths;
	}
	
	
	private List<String> expandTemplate(String template) {
		 List<String> list = new ArrayList<String>();
		 if (template != null) {
			 // @1, @2 and @3 stand for the package's cache, files and data folders
			 if(template.contains("@1")){
				 template = template.replace("@1", "/Android/data/"+packageName+"/cache");
			 }else if(template.contains("@2")){
				 template = template.replace("@2","/Android/data/"+packageName+"/files"); 
			 }else if(template.contains("@3")){
				 template = template.replace("@3", "/Android/data/"+packageName+"/"); 
			 }
			  for (String path : cacheDirs) {
				  //在此过滤Ignore cleanup path
				  if(PathFilter.shouldIgnore(template)){
					  DebugLogger.i("concertRealPathList, Ignore path = "+template);
					  continue;
				  }
				  File file = new File(path+template);
				  if (file.exists()){
					  list.add(path + template);
				  }
			  }
			  // Deep-scan results are added on top of any literal matches.
			  if(deepScan==1){
				  List<String> deepScanPaths = resolveChainPaths(template);
				  if (deepScanPaths.size() > 0) {
					  list.addAll(deepScanPaths);
				  }
			  }
		}
		return list;
	}
	
	// each segment after "/<<<" starts with a pattern matched against directory names
	private List<String> resolveChainPaths(String template){
		List<String> resultPathlist = new ArrayList<String>();
		if(!TextUtils.isEmpty(template)&&template.contains("<<<")){
			resultPathlist = new ArrayList<String>();
			String[] segments = template.split("/<<<");
			
			List<String> bases = new ArrayList<String>();
			bases.add(segments[0]);
			
			for(int i =0;i<segments.length-1;i++){
				 resultPathlist = new ArrayList<String>();
				for (String basePathTemp: bases) {
					// The pattern ends at the first slash. rest keeps that slash so it can be
					// appended directly.
					int slash = segments[i+1].indexOf("/");
					String namePattern ;
					String rest ;
					if(slash == -1){
						namePattern = segments[i+1];
						rest = "";
					}else{
						namePattern = segments[i+1].substring(0, slash);
						rest = segments[i+1].substring(slash);
					}
					
					List<String> list = listMatchingPaths(basePathTemp, rest, namePattern);
					resultPathlist.addAll(list);
				}
				// From the second level on, the bases already contain a root, which
				// listMatchingPaths detects.
				bases = resultPathlist;
			}
			
			
		}
		
		return resultPathlist;
	}
	
	/**
	 * A base that already contains a root is used as is. Otherwise the base is tried under each
	 * root in cacheDirs. Directories that don't exist or can't be listed are skipped.
	 */
	private List<String> listMatchingPaths(String basePath,String restpath,String matchStr){
		List<String> resultlist = new ArrayList<String>();
		for(String base : cacheDirs){
			String dirPath;
			if(basePath.contains(base)){
				dirPath = basePath;
			}else{
				dirPath = base+basePath;
			}
			File dir = new File(dirPath);
			if(!dir.isDirectory()){
				continue;
			}
			File[] fs  =dir.listFiles();
			if(fs==null){
				continue;
			}
			for(File f:fs){
				String fname = f.getName();
				// String.matches treats matchStr as a regular expression that must match the whole
				// name.
				if(fname.matches(matchStr)){
					if(new File(dirPath +File.separator+fname+restpath).exists()){
						resultlist.add(dirPath +File.separator+fname+restpath);
					}
				}
			}
		}
		return resultlist;
	}
	
	 /**
	  * Replaces the list for all instances. It must be called before paths are resolved, because
	  * resolution is cached.
	  */
	 public static void setCacheDirs(List<String> cacheDirs) {
		 AppCache.cacheDirs = cacheDirs;
	 }
}
