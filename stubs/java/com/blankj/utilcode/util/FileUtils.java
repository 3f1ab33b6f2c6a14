/*
 * Stand-in for utilcode's FileUtils: deletes a file by its path.
 */
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    public static boolean deleteFile(String filePath) {
        File file = filePath == null ? null : new File(filePath);
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }
}
