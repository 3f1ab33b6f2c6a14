/*
 * Stand-in for utilcode's TimeUtils: the time now in a given format.
 */
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }
}
