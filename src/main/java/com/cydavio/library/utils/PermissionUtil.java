/*
 * Wraps AndPermission in a builder: with sets the activity, listener sets the callback, and
 * request asks for the permissions, then reports granted or denied with one fixed code.
 */
package com.cydavio.library.utils;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;

/**
 * Asks for runtime permissions and tells the listener whether all were granted.
 */
public class PermissionUtil {

    /**
     * Every request reports this same code, whatever permissions were asked.
     */
    public static final int REQUEST_CODE = 100;

    private final Activity activity;
    /**
     * Must be set before request, since both callbacks call it without a null check.
     */
    private PermissionListener listener;

    private PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public PermissionUtil listener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void request(String... permissions) {
        // onGranted fires only when all the permissions are granted; otherwise onDenied reports
        // false.
        AndPermission.with(activity).runtime().permission(permissions)
                .onGranted(granted -> listener.onResult(true, REQUEST_CODE))
                .onDenied(denied -> listener.onResult(false, REQUEST_CODE))
                .start();
    }

    public interface PermissionListener {
        void onResult(boolean granted, int requestCode);
    }
}
