/*
 * Reports total and free space on external storage and on the data partition as human-readable
 * strings. Each method builds a new StatFs for one directory, multiplies the block size by a block
 * count, and formats the byte total with Formatter.formatFileSize using the given Context.
 */
package com.syrerio.cntraveler.service.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class GetStorageUtil {

    /**
     * 手机SD卡内存总大小
     */
    public static String getSDTotalSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both ints are widened to long before multiplying, so the product cannot overflow: 4096
        // bytes × 1,000,000 blocks = 4,096,000,000, which is above the int maximum of
        // 2,147,483,647.
        long totalSize = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
        return Formatter.formatFileSize(context, totalSize);
    }


    /**
     * 手机SD卡可用内存大小
     */
    public static String getSDAvailableSize(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available blocks count only space usable by applications, so this is at most the free
        // block count.
        long availableSize = (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        return Formatter.formatFileSize(context, availableSize);
    }


    /**
     * 手机ROM总大小
     */
    public static String getRomTotalSize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long totalSize = (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
        return Formatter.formatFileSize(context, totalSize);
    }


    /**
     * 手机ROM可用大小
     */
    public static String getRomAvailableSize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long availableSize = (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        return Formatter.formatFileSize(context, availableSize);
    }

}
