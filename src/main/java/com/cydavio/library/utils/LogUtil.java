/*
 * Logs at info or error level, with the class's simple name as the tag.
 */
package com.cydavio.library.utils;

import android.util.Log;

public class LogUtil {

    public static void info(Class<?> clazz, String msg) {
        // A null message is written as "null".
        Log.i(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void error(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), String.valueOf(msg));
    }
}
