/*
 * Runs the main web page: it builds the user agent, works out the start URL from the stored
 * domain, saves the login images, sets the cookie and matches the located city against the page's
 * city. handleLocation records the page's city code and callback, and callBackLocation records the
 * located city code. Both then call callbackLocation, which goes on only when both codes are set,
 * so they may arrive in either order. judgeCityCode then asks the server whether the new city has
 * a site and either shows a change-city dialog or sends the page an error JSON. saveImage uses the
 * image URLs that getSiteThenLoad reads, so it must come after it.
 */
package com.ixnetec.witpark.features.main.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixnetec.witpark.common.App;
import com.ixnetec.witpark.features.main.contract.WebViewContract;
import com.ixnetec.witpark.features.main.model.WebViewModel;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.YqCommonConfig;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPresenter extends BaseWebViewPresenter<WebViewContract.View> implements WebViewContract.Presenter {
    /**
     * Hides the base class's private model, so calls in this class go to WebViewModel.
     */
    protected WebViewModel model = new WebViewModel();

   private String applogin;

   private String login;

   private String logo;

    /**
     * Computed once by getSiteThenLoad and reused; setCookieThenShow sets the cookie for this URL.
     */
    private String mUrl;

    /**
     * oldCityCode comes from the page and newCityCode from locating; each stays null until set,
     * which holds back callbackLocation.
     */
    String oldCityCode = null;
    String newCityCode = null;

    @Override
    public String getUserAgentString(String userAgentString) {
        // App type "1" or "2" adds a product suffix before the version name; "3" or any other type
        // appends the version name straight after the original string, with no space.
        String suffix = "";
        switch (YqCommonConfig.getInstance().getAppType()) {
            case "1":
                suffix = " Vendor/";
                break;
            case "2":
                suffix = " Vendor-yqb/";
                break;
            case "3":
                break;
        }
        userAgentString = userAgentString + suffix + AppUtils.getAppVersionName();
        return userAgentString;
    }

    @Override
    public void getSiteThenLoad() {
        // The login image fields are only assigned on this first pass, when mUrl is still empty.
        if (ObjectUtils.isEmpty(mUrl)){
            String site = SPUtils.getInstance("LOOK").getString("domainName", "");
             applogin = SPUtils.getInstance("LOOK").getString("appLoginImgUrl", "");
             login = SPUtils.getInstance("LOOK").getString("loginBgFileUrl", "");
             logo = SPUtils.getInstance("LOOK").getString("loginLogoFileUrl", "");
            if (site.contains("m.vendor.example")) {
                mUrl = "www.vendor.example/vendor-weixin/";
                mUrl = mUrl.contains("http") ? mUrl : "http://" + mUrl;
                String endString = mUrl.substring(mUrl.length()-1,mUrl.length());
                mUrl = endString.equals("/")?mUrl:mUrl+"/";
                mUrl += "app/index/index.htm";
            } else {
                String webSitePrefix = site.contains("http") ? site : "http://" + site;
                String endString = webSitePrefix.substring(webSitePrefix.length()-1,webSitePrefix.length());
                webSitePrefix = endString.equals("/")?webSitePrefix:webSitePrefix+"/";
                mUrl = webSitePrefix + "app/index/index.htm";
            }
        }

        ifViewAttached(view -> view.loadUrl(mUrl));
    }

    @Override
    public void saveImage() {
        // The three image saves run one after another on the io scheduler; the first error stops
        // the rest and shows its message, or a fallback toast when the message is null.
        addDisposable(Completable.complete().doOnSubscribe(disposable -> {
            addDisposable(disposable);
        }).andThen(model.saveAppLoginBitmap(applogin)).andThen(model.saveLoginBitmap(login)).andThen(model.saveLogoBitmap(logo)).subscribeOn(Schedulers.io()).subscribe(() -> {}, throwable -> {
            if (throwable.getMessage() != null) {
                ToastUtils.showShort(throwable.getMessage());
            } else {
                ToastUtils.showShort("请求失败");
            }
        }));
    }

    @Override
    public void setCookieThenShow() {
        model.setCookie(mUrl).doOnSubscribe(disposable -> {
            addDisposable(disposable);
        }).subscribe((string) ->{
            // A non-empty cookie result is sent through Api.share, whose reply is ignored; the
            // success toast shows on every emission, even an empty one.
            if (ObjectUtils.isNotEmpty(string)) {
                Api.share(string, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
            }
            ToastUtils.showShort(" 分享成功啦");
        }, throwable ->
                ToastUtils.showShort("请求失败"));
    }

    @Override
    public void judgeCityCode(String cityCode, CallBackFunction callback) {
        Api.cityCodeSiteExist(cityCode, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("CityCodeSiteExistBiz", "onResponseOk");
                JSONObject result;
                JSONObject site;
                try {
                    result = new JSONObject(response.body());

                    // The "site" field holds a JSON string that is parsed again to read the site
                    // name.
                    site = new JSONObject(result.optString("site"));

                    // A returned cityCode equal to the request means the city has a site, so the
                    // view shows the change-city dialog with the model's success payload; any
                    // other value sends the error JSON.
                    if (cityCode.equals(result.get("cityCode"))) {
                        getView().showChangeCityDialog(model.getSuccessCallback(result),site.optString("name"));
                    } else {
                        callback.onCallBack(model.getErrorCityCallback());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that does not parse gives the page the same error JSON as a network
                    // failure.
                    callback.onCallBack(getErrorCallback());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.e("CityCodeSiteExistBiz", response.message());
                callback.onCallBack(getErrorCallback());
            }
        });
    }

    @Override
    public String getErrorCallback() {
        return model.getErrorCityCallback();
    }

    @Override
    public void callBackToken() {
        // Sends the model's token to the page through the view.
        getView().callAppGetTokenJs(model.getAppToken());
    }

    @Override
    public void handleLocation(String data, CallBackFunction callback) {
        Log.e("data",data);
        JSONObject request;
        try {
            request = new JSONObject(data);
            // The page's city code is recorded only on success; the cast requires "cityCode" to be
            // a string.
            if (request.get("success").equals("1")){
                JSONObject dataObject = request.getJSONObject("data");
                oldCityCode = (String) dataObject.get("cityCode");
                locationCallback = callback;
                callbackLocation();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void checkVersion() {
    }

    @Override
    public void callBackLocation(String newCityCode) {
        this.newCityCode = newCityCode;
        callbackLocation();
    }

    @Override
    public void setNewCityCode() {
        // Takes the city code held by App; the view is asked to set a location listener only when
        // that code is null.
        newCityCode = App.getInstance().getCityCode();
        if (newCityCode==null){
            getView().setLocationListener(newCityCode);
        }
    }

    /**
     * Synchronized so that the check and update of the stored city pair run as a single step on
     * this presenter.
     */
    public synchronized void callbackLocation(){
        if (oldCityCode == null || newCityCode == null) return;

        //新城市与旧城市相同，返回错误回调
        if (oldCityCode.equals(newCityCode)) {
            // Same old and new city means no switch is needed, so the page gets the error JSON.
            locationCallback.onCallBack(getErrorCallback());
            return;
        }

        // The pair is stored as a concatenation. For example, old "3301" and new "3302" give
        // "33013302", so the same pair arriving again returns without a server check or an answer
        // to the page.
        String cityCodes = DaoSharedPreferences.getInstance().getCityCodes();

        //同一组城市编码只判断一次
        if (TextUtils.equals(oldCityCode + newCityCode, cityCodes)) return;

        DaoSharedPreferences.getInstance().setCityCodes(oldCityCode + newCityCode);
        judgeCityCode(newCityCode, locationCallback);

    }

}
