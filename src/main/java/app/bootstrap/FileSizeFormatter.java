/*
 * sizeOf sums sizes recursively, and splitSize scales bytes by 1024 up to TB for display; format
 * joins the two parts with a space.
 */
package app.bootstrap;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files and folders on disk, and their text.
 */
public class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A file's length, or the total of every file below a folder; 0 for a missing path.
     */
    public static long getFileSize(String path) {
        return sizeOf(new File(path), Integer.MAX_VALUE);
    }

    /**
     * Like getFileSize, counting only files at most maxDepth folders below the path; -1 when the
     * path does not exist or cannot be read.
     */
    public static long getFileSize(String path, int maxDepth) {
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return -1;
        }
        return sizeOf(file, maxDepth);
    }

    /**
     * depth is how many more folder levels may be opened. With getFileSize(dir, 1), files directly
     * in dir count, while a subfolder gets depth 0 and adds nothing. Unreadable or missing folders
     * list null and add 0.
     */
    private static long sizeOf(File file, int depth) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null && depth > 0) {
            for (File child : children) {
                total += sizeOf(child, depth - 1);
            }
        }
        return total;
    }

    /**
     * "512 B", "1.5 KB", "12.3 MB"
     */
    public static String format(long bytes) {
        String[] parts = splitSize(bytes);
        return parts[0] + " " + parts[1];
    }

    /**
     * The number and the unit apart, e.g. {"12.3", "MB"}. The number always uses a dot.
     */
    public static String[] splitSize(long bytes) {
        if (bytes < 1024) {
            // Negative sizes print as "0".
            return new String[]{String.valueOf(Math.max(bytes, 0)), UNITS[0]};
        }
        double value = bytes;
        int unit = 0;
        // E.g. 1536 is divided once to 1.5, giving "1.5 KB"; past TB the loop stops, so larger
        // sizes show as many TB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }
}
