/*
 * Builds and parses the JSON exchanged with the embedded web app, keeping the current service site
 * and tokens in the "LOOK" preferences. saveSwitchSite writes the site keys that getUserSite later
 * reads. Replies use an envelope with success "1" and code "200". The Rx methods work on the io
 * scheduler and deliver on the main thread, while getAppToken runs on the caller's thread.
 */
package com.ixnetec.witpark.features.main.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.SPUtils;
import com.ixnetec.witpark.features.main.contract.BaseWebViewContract;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.utils.Base64Util;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewModel implements BaseWebViewContract.Model {

    /**
     * 获取服务号列表
     */
    public Single<String> getUserSite(String data) {
        // Work is deferred until subscription, and any JSONException thrown outside the inner try
        // reaches the subscriber as onError.
        return Single.fromCallable(() -> {
            String unionId = SPUtils.getInstance("LOOK").getString("unionId", "");
            String currentSiteName = SPUtils.getInstance("LOOK").getString("siteName", "");
            String currentSiteId = SPUtils.getInstance("LOOK").getString("siteID", "");
            String userAllSite = SPUtils.getInstance("LOOK").getString("userAllSite", "");
            // A stored list that is missing or not a JSON array makes this constructor throw, so
            // the Single errors instead of emitting.
            JSONArray jsonArray = new JSONArray(userAllSite);
            JSONObject jsonObject = new JSONObject();
            // 参数一:由当前用户所对应的的uninoId获取当前的服务号
            // 参数二:得到当前的所有登录用户的服务号列表
            jsonObject.put("unionID", unionId);
            // The output key is unionID, while the preference key read above is unionId; the site
            // pair is nested under currentSite.
            JSONObject currentSite = new JSONObject();
            currentSite.put("currentSiteID", currentSiteId);
            currentSite.put("currentSiteName", currentSiteName);
            jsonObject.put("currentSite", currentSite);
            jsonObject.put("userSites", jsonArray);
            JSONObject callBack = new JSONObject();
            try {
                callBack.put("data", jsonObject);
                callBack.put("success", "1");
                callBack.put("code", "200");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return callBack.toString();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 保存数据
     *
     * @param data
     */
    public Completable saveSwitchSite(String data) {
        // The doOnComplete action runs on each subscription, on the io thread because of
        // subscribeOn, so nothing is written until someone subscribes.
        return Completable.complete()
                .doOnComplete(() -> {
                    System.out.print(data);
                    JSONObject results = new JSONObject(data);
                    // optString passes a string through and turns a nested object into its JSON
                    // text, so data may arrive either way; if it is absent, parsing fails and the
                    // Completable errors.
                    String itemObject = results.optString("data");

                    JSONObject item = new JSONObject(itemObject);
                    // Fields missing from the item are stored as empty strings, overwriting any
                    // earlier value.
                    SPUtils.getInstance("LOOK").put("siteID", item.optString("id"));
                    SPUtils.getInstance("LOOK").put("siteName", item.optString("name"));
                    SPUtils.getInstance("LOOK").put("unionId", item.optString("unionId"));
                    SPUtils.getInstance("LOOK").put("domainName", item.optString("domainName"));
                    SPUtils.getInstance("LOOK").put("loginBgFileId", item.optString("loginBgFileId"));
                    SPUtils.getInstance("LOOK").put("appType", item.optString("appType"));

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> getLogoUrl(String data) {
        return Single.fromCallable(() -> {
            JSONObject jsonObject = new JSONObject(data);
            // The comparison is with the string "1", so success must be sent as a string; any
            // other value goes to the IllegalStateException branch and the subscriber gets
            // onError.
            if (jsonObject.get("success").equals("1")) {
                JSONObject content = jsonObject.getJSONObject("data");
                // The cast requires startLogoUrl to be a JSON string; the URL is persisted before
                // being emitted.
                String url = (String) content.get("startLogoUrl");
                DaoSharedPreferences.getInstance().setStartLogoUrl(url);
                return url;
            } else throw new IllegalStateException("调用失败");
        }).map(Object::toString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     *  从相机本地图片里获取到bitmap,将其转为base64编码并返回
     * @param tResult
     * @return
     */
    public Single<String> handlePictureData(TResult tResult){
        return Single.fromCallable(()->{
            // Only the first image of the result is used, in its compressed form; an empty image
            // list throws and becomes onError.
            TImage image = tResult.getImages().get(0);
            String img = image.getCompressPath();
            Bitmap bitmap = BitmapFactory.decodeFile(img);
            String base64 = Base64Util.Bitmap2StrByBase64(bitmap);
            JSONObject callBack = new JSONObject();
            callBack.put("data",base64);
                callBack.put("success", "1");
                callBack.put("code", "200");
            return callBack.toString();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs synchronously; a missing token is sent as an empty string inside
     * {"data":{"appToken":…}}.
     */
    public String getAppToken(){
        String appToken = SPUtils.getInstance("LOOK").getString("appToken", "");
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("appToken", appToken);
            jsonObject.put("data", data);
            jsonObject.put("success", "1");
            jsonObject.put("code", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
