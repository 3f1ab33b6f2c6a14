package com.cydavio.library.activity;

import android.content.Context;

import com.cydavio.library.app.BaseApplication;

public class BaseUtils {

    /**
     * Leaves the app, as a forced update that the user turns down asks.
     */
    public static void requestExit(Context context) {
        ((BaseApplication) context.getApplicationContext()).exitApplication();
    }
}
