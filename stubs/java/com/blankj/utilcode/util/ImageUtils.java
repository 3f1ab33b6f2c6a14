/*
 * Stand-in for utilcode's ImageUtils: writes a bitmap to a file.
 */
package com.blankj.utilcode.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        return save(src, new File(filePath), format, recycle);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        return save(src, file, format, false);
    }

    private static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            boolean saved = src.compress(format, 100, out);
            if (recycle) {
                src.recycle();
            }
            return saved;
        } catch (IOException e) {
            return false;
        }
    }
}
