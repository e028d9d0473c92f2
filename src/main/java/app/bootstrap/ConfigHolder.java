/*
 * Holds one config bean of type T, starting from the supplied default, and replaces it from JSON
 * in the app's internal file, the bundled asset of the same name, or a file in external storage.
 * With external loading on, load() takes the external file, then the asset. Otherwise it compares
 * the internal file's version with the asset's and keeps the newer one, favouring the asset on a
 * tie. Each successful parse replaces current directly, so the order of reads decides the result.
 */
package app.bootstrap;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.brivetix.app.config.jsonbean.BaseConfigBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigHolder<T extends BaseConfigBean> {

    private static final String TAG = ConfigHolder.class.getSimpleName();

    /**
     * Volatile because loads may run on a background thread while other threads call getCurrent().
     */
    private volatile T current;
    private final String fileName;
    private final T defaultBean;
    /**
     * When true, load() tries the external-storage file before the asset and ignores the internal
     * file.
     */
    private final AtomicBoolean externalFirst = new AtomicBoolean(false);
    private Object fileLock = new Object();

    public ConfigHolder(T defaultTypeValue, String fileName) {
        this.defaultBean = defaultTypeValue;
        this.current = defaultBean;
        this.fileName = fileName;
    }

    public void enableExternalLoad() {
        // Reloads at once on the calling thread, so the caller waits on file I/O.
        externalFirst.set(true);
        reload();
    }

    public void disableExternalLoad() {
        externalFirst.set(false);
        reload();
    }

    public T getCurrent() {
        return current;
    }

    private void reload() {
        load();
    }

    public void load() {
        final String fileN = fileName;
        // Both versions stay 0 unless their sources parse, and the comparison below relies on
        // that.
        boolean loaded = false;
        long loadedVersion = 0;
        long assetVersion = 0;
        if (externalFirst.get()) {
            DebugLogger.log(TAG, "" + externalFirst.get());
            loaded = loadFromExternalFile(fileN) || loadFromAsset(fileN);
            if (!loaded) {
                current = defaultBean;
            }
        } else {
            DebugLogger.log(TAG, "check config file.");
            loaded = loadFromFile(fileN);
            if (loaded) {
                loadedVersion = current.getVersion();
                DebugLogger.log(TAG, "file version: " + loadedVersion);
                // 再读取asset中的配置，用于比较版本
                if (loadFromAsset(fileN)) {
                    // The asset read has already replaced current, so its version is taken from
                    // current. Example: file 5 and asset 3 gives 5 > 3, so the file is read again
                    // and wins; file 3 and asset 5 leaves the asset bean. If the asset fails,
                    // assetVersion stays 0, and any file version above 0 triggers the reread.
                    assetVersion = current.getVersion();
                    DebugLogger.log(TAG, "asset version: " + assetVersion);
                }
            }

            // 如果文件中的version大于asset中的，重新读取文件
            if (loadedVersion > assetVersion) {
                // The file must be read again because the asset parse above overwrote current.
                loaded = loadFromFile(fileN);
                DebugLogger.log(TAG, "file version is new");
            }
            if (!loaded) {
                // 再次attempt从asset加载配置
                loaded = loadFromAsset(fileN);
                DebugLogger.log(TAG, "file not loaded, asset version: " + current.getVersion());
                // 如果都没读取到，就使用默认的配置
                if (!loaded) {
                    current = defaultBean;
                }

            }
            DebugLogger.log(TAG, "result version: " + current.getVersion());
        }
    }

    /**
     * 从asset读取默认配置信息
     */
    private boolean loadFromAsset(String fileName) {
        boolean rst = false;
        InputStreamReader reader = null;
        try {
            DebugLogger.log(TAG, "loadFromAssetFile++" + fileName);
            AssetManager manager = AppContextHolder.getContext().getAssets();
            InputStream is = manager.open(fileName);
            reader = new InputStreamReader(is, "UTF-8");
            rst = parseConfig(reader, defaultBean);
        } catch (Exception e) {
            DebugLogger.log(TAG, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rst;
    }

    /**
     * 从应用内部存储读取已保存的配置信息，解析失败时删除该文件
     */
    private boolean loadFromFile(String fileName) {
        DebugLogger.log(TAG, "loadFromFile++" + fileName);
        InputStreamReader reader = null;
        boolean rst = false;
        // Shares fileLock with saveToFile, so a read cannot overlap a write from this holder.
        synchronized (fileLock) {
            try {
                FileInputStream fis = AppContextHolder.getContext().openFileInput(fileName);
                reader = new InputStreamReader(fis, "UTF-8");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            if (reader != null) {
                rst = parseConfig(reader, defaultBean);
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!rst) {
                    // A file that fails to parse, or parses to null, is deleted so later loads
                    // fall back to the asset instead of failing again.
                    new File(AppContextHolder.getContext().getFilesDir(), fileName).delete();
                }
            }
        }
        return rst;
    }

    /**
     * 尝试从外存中读取信息，主动读取
     */
    private boolean loadFromExternalFile(String fileName) {
        DebugLogger.log(TAG, "loadFromExternalFile++" + fileName);
        InputStreamReader reader = null;
        // Unlike the internal file, this read is not under fileLock; a missing file simply returns
        // false.
        File file = new File(StorageHelper.getExternalDir(), fileName);
        if (file.exists()) {
            try {
                DebugLogger.log(TAG, "file = " + file.getAbsolutePath());
                reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        }
        boolean rst = reader != null && parseConfig(reader, defaultBean);
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    // 用 GSON 解析读取的配置，并设为当前配置
    private boolean parseConfig(Reader reader, T defaultValue) {
        try {
            // Empty input makes Gson return null; current then keeps its bean and false is
            // returned, so the caller falls back to the asset or the default.
            T parsed = (T) new GsonBuilder().serializeNulls().create().fromJson(reader, defaultValue.getClass());
            if (parsed != null) {
                current = parsed;
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    public boolean update(T config) {
        boolean rst = false;
        // A null or invalid bean is ignored and false is returned, leaving the current bean and
        // the saved file unchanged.
        if (config != null && config.isValid()) {
            current = config;
            // current is set before saving, so readers see the new bean while the write is still
            // in progress.
            saveToFile();
            rst = true;
        }
        return rst;
    }

    private boolean saveToFile() {
        DebugLogger.log(TAG, "saveToFile++" + fileName);
        boolean rst = false;
        String dataStr = new GsonBuilder().serializeNulls().create().toJson(current);
        if (dataStr != null) {
            synchronized (fileLock) {
                try {
                    // MODE_PRIVATE replaces any earlier file, so only the latest accepted bean is
                    // kept.
                    FileOutputStream fos = AppContextHolder.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                    OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
                    writer.write(dataStr);
                    writer.close();
                    rst = true;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return rst;
    }

    public interface ConfigCallback {
        /**
         * Called with a time in milliseconds when a download finishes with a success code.
         */
        void onUpdated(Long time);
    }
}
