/*
 * Downloads site images, saves them to files under the camera folder and records each path in the
 * "LOOK" preferences; it also extracts the appToken from the WebView cookie store. The three save
 * methods share a pattern: emit the url, fetch the bitmap with Api.getBitmap, save it in doOnNext,
 * then discard the bitmap, so only completion or an error reaches the subscriber. The callback
 * builders produce the JSON envelopes sent back to the page.
 */
package com.ixnetec.witpark.features.main.model;

import android.graphics.Bitmap;
import android.webkit.CookieManager;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ixnetec.witpark.features.main.contract.WebViewContract;
import com.velbevio.commonbusiness.common.Api;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewModel extends BaseWebViewModel implements WebViewContract.Model {


    /**
     * Last saved paths, written from the save streams; they mirror the values put into
     * preferences.
     */
    private String filelogin;

    String file;
    private String filelogo;

    /**
     * 通过服务请求获取登录背景页的背景
     *
     * @param url
     * @return
     */
    public Completable saveAppLoginBitmap(String url) {
        // No scheduler is set here, so the download and file write run wherever Api.getBitmap and
        // the subscriber place them.
        return Completable.complete()
                .toSingleDefault(url).toObservable()
                .flatMap(o -> Api.getBitmap(url))
                .doOnNext(bitmap -> {
                    // Save failures are caught and printed, so the Completable still completes and
                    // the preference keeps its old value.
                    try {
                        file = saveBitmap(bitmap, "applogin.png");
                        SPUtils.getInstance("LOOK").put("appLoginImgPath", file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }).flatMapCompletable(bitmap -> Completable.complete());
    }

    /**
     * 将bitmap转为图片保存至本地存储中
     *
     * @param bitmap
     * @param bitName
     * @return
     */
    private String saveBitmap(Bitmap bitmap, String bitName) {
        // Each name maps to a fixed file, so a later save overwrites the earlier image; the last
        // argument of ImageUtils.save asks it to recycle the bitmap afterwards.
        String fileName = "/sdcard/DCIM/Camera/" + bitName;
        ImageUtils.save(bitmap, fileName, Bitmap.CompressFormat.PNG, true);
        return fileName;
    }

    public Completable saveLoginBitmap(String url) {
        return Completable.complete()
                .toSingleDefault(url).toObservable()
                .flatMap(o -> Api.getBitmap(url))
                .doOnNext(bitmap -> {
                    // An empty url skips saving, but the fetch above still runs first.
                    if (ObjectUtils.isNotEmpty(url)) {
                        try {
                            filelogin = saveBitmap(bitmap, "login.png");
                            SPUtils.getInstance("LOOK").put("loginBgFilePath", filelogin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).flatMapCompletable(bitmap -> Completable.complete());
    }

    public Completable saveLogoBitmap(String url) {
        return Completable.complete()
                .toSingleDefault(url).toObservable()
                .flatMap(o -> Api.getBitmap(url))
                .doOnNext(bitmap -> {
                    try {
                        filelogo = saveBitmap(bitmap, "logo.png");
                        SPUtils.getInstance("LOOK").put("loginLogoFilePath", filelogo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).flatMapCompletable(bitmap -> Completable.complete());
    }

    public Single<String> setCookie(String url) {
        return Single.just(url)
                .map(u -> {
                    String cookieStr = CookieManager.getInstance().getCookie(u);
                    // Example: the cookie string "sid=1; appToken=abc" splits into "sid=1" and "
                    // appToken=abc"; the second entry contains appToken, and the text after its
                    // first "=" gives "abc".
                    String[] cookies = cookieStr == null ? new String[0] : cookieStr.split(";");
                    String appToken = "";
                    for (int i = 0; i < cookies.length; i++) {
                        // Any entry containing appToken matches, whether in its name or its value,
                        // and the first match wins.
                        if (cookies[i].contains("appToken")) {
                            String tempCookie = cookies[i];
                            appToken = tempCookie.substring(tempCookie.indexOf("=") + 1, tempCookie.length());
                            break;
                        }
                    }
                    // Returns "" when no entry matches or the url has no cookies.
                    return appToken;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 得到切换城市的失败回调
     *
     * @return success:1正确返回,0错误返回；code:200正确,100错误；data:需要返回给web的数据
     */
    public String getErrorCityCallback() {
        JSONObject callBack = new JSONObject();
        try {
            callBack.put("success", "0");
            callBack.put("code", "100");
            callBack.put("data", "error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callBack.toString();
    }

    /**
     * 得到成功回调,data为传入的数据
     */
    public String getSuccessCallback(JSONObject data) throws JSONException {
        // Unlike the error callback, data is nested as a JSON object, and any JSONException
        // propagates to the caller.
        JSONObject callBack = new JSONObject();
        callBack.put("success", "1");
        callBack.put("code", "200");
        callBack.put("data", data);
        return callBack.toString();
    }


}
