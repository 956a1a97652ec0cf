/*
 * Reports the app's cache usage by walking the internal cache folder, plus the external one when
 * storage is mounted, adding up file lengths recursively. It formats the byte total as KB, MB or
 * GB with two decimals.
 */
package com.jalvanex.zuihuimai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of the app's cache folders (images, downloads) as shown in the settings.
 */
public class CacheManager {

    /** Total size of the internal and external cache folders, e.g. "12.35MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** Size of a file in bytes. */
    public static int getFileSize(File file) throws Exception {
        if (file == null || !file.isFile()) {
            throw new java.io.FileNotFoundException(String.valueOf(file));
        }
        return (int) file.length();
    }

    /**
     * A null or missing path counts as 0, and so does a folder whose listFiles returns null, so an
     * unreadable folder never breaks the total.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each unit is used only while the next one is below 1, rounding half up. For example, 1536
     * bytes gives 1.5 KB, shown as "1.50KB", and anything under 1024 bytes gives "0K".
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
