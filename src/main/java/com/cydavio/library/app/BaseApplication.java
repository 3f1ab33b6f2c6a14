/*
 * Application base that stores itself in a static field in onCreate and starts the utility
 * library, which the SPUtils and ActivityUtils calls below rely on.
 */
package com.cydavio.library.app;

import android.app.Application;
import android.os.Process;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

public class BaseApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Utils.init(this);
    }

    /**
     * Logged in while a token from the last login is saved.
     */
    public boolean isLogined() {
        return ObjectUtils.isNotEmpty(SPUtils.getInstance("LOOK").getString("appToken"));
    }

    public void exitApplication() {
        // Every activity is finished first, then this process is killed.
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
