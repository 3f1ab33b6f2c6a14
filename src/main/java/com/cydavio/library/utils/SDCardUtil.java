/*
 * Checks the external storage state and reports its free space.
 */
package com.cydavio.library.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

    public static boolean isSDCardAvaiable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space of the external storage, in MB.
     */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Whole megabytes by integer division: 1,572,864,000 bytes / 1,048,576 gives 1500, and any
        // remainder is dropped.
        return statFs.getAvailableBytes() / (1024 * 1024);
    }
}
