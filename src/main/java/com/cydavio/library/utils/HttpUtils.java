/*
 * Logs a failed request and shows its message in a short toast, for either a thrown error or an
 * OkGo response.
 */
package com.cydavio.library.utils;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.model.Response;

/**
 * Tells the user that a request failed.
 */
public class HttpUtils {

    public static void handleError(Throwable e) {
        // String.valueOf keeps a null error or response from throwing here.
        LogUtil.error(HttpUtils.class, String.valueOf(e));
        ToastUtils.showShort("网络请求失败：" + e.getMessage());
    }

    public static void handleError(Response<?> response) {
        LogUtil.error(HttpUtils.class, String.valueOf(response));
        ToastUtils.showShort("网络请求失败：" + response.message());
    }
}
