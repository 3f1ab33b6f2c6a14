/*
 * Short toasts from a string or a string resource; showShortToast is the same as show.
 */
package com.cydavio.library.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A resource id picks this overload instead of the String one.
     */
    public static void show(Context context, @StringRes int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg);
    }
}
