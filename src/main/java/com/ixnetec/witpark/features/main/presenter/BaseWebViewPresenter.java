/*
 * Serves the native side of a JavaScript bridge for an embedded web page. Each handleX method
 * takes the page's JSON string and, in most cases, a CallBackFunction to answer it. Most handlers
 * check that the request's "success" field equals "1" and then read or write the "LOOK" and
 * "LASTLOOK" SharedPreferences stores, call Api or the model, start an activity, or ask the view
 * to act. The face, ID-card and picture flows take two steps: a handler stores the callback in a
 * field and opens a screen, and saveHandleImg or handlePictureTakeSuccess answers later, so those
 * must run after the matching handler. Each Rx subscription is handed to addDisposable so it can
 * be disposed with the presenter.
 */
package com.ixnetec.witpark.features.main.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixnetec.witpark.features.main.NextWVActivity;
import com.ixnetec.witpark.features.main.WebViewActivity;
import com.ixnetec.witpark.features.main.contract.BaseWebViewContract;
import com.ixnetec.witpark.features.main.model.BaseWebViewModel;
import com.cydavio.library.mvp.RxPresenter;
import com.cydavio.library.utils.ToastUtil;
import com.cydavio.library.utils.UpdateManager;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.jph.takephoto.model.TResult;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velbevio.commonbusiness.common.Api;
import com.velbevio.commonbusiness.common.bean.Ad;
import com.velbevio.commonbusiness.common.bean.TitleBean;
import com.velbevio.commonbusiness.common.bean.UpdateBean;
import com.velbevio.commonbusiness.common.bean.jsbean.IdCardScanBean;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.event.SaveImgEven;
import com.velbevio.commonbusiness.common.utils.Base64Util;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.commonbusiness.common.utils.VelbevioImgTool;
import com.velbevio.idandface.features.face.FaceDetectedActivity;
import com.velbevio.idandface.features.face.IdCardActivity;
import com.velbevio.login.features.AboutActivity;
import com.velbevio.login.features.login.LoginActivity;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewPresenter<V extends BaseWebViewContract.View> extends RxPresenter<V> implements BaseWebViewContract.Presenter {

    /**
     * Holds the page's location callback; the subclass's handleLocation sets it and
     * callbackLocation answers through it once both city codes are known.
     */
    protected CallBackFunction locationCallback;

    /**
     * 更换头像
     */
    protected CallBackFunction headPortraitCallback;
    /**
     * 保存人脸认证之后的图片
     */
    protected CallBackFunction faceDetectedCallback;
    /**
     * 保存身份证拍照图片
     */
    protected CallBackFunction saveIdPhotoCallback;


    /**
     * 身份证扫描之后回传数据，用于之后开启人脸
     */
    protected IdCardScanBean idCardScanBean;

    /**
     * Used by handleAppChangeCity to turn the ad response body into an Ad.
     */
    protected Gson gson = new Gson();

    /**
     * Supplies the token, user sites, logo, picture data and site switching; a subclass field with
     * the same name hides this private one inside that subclass.
     */
    private BaseWebViewModel model=new BaseWebViewModel();


    public BaseWebViewPresenter() {

    }

    /**
     * app退出登入
     * @param data
     * @param callback
     */
    public void handleAppLogout(String data, final CallBackFunction callback) {
        // Missing account or unionId values become empty strings, which are still sent to the
        // logout call.
        final String phone = SPUtils.getInstance("LOOK").getString("account","");
        String unionId = SPUtils.getInstance("LOOK").getString("unionId","");

        // The page always gets the same reply envelope with an empty data object: success "1" and
        // code "200" when the call succeeds, success "0" and code "201" when it fails.
        Api.logout(phone,unionId,new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    json.put("data",data);
                    json.put("success","1");
                    json.put("code","200");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onCallBack(json.toString());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    json.put("data",data);
                    json.put("success","0");
                    json.put("code","201");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onCallBack(json.toString());
            }
        });

    }


    /**
     * 在线宝打开4级相机（使用人脸识别）
     * @param data
     * @param callback
     */
    public void handleAppChangeHeadImgYqb(String data, CallBackFunction callback) {
        // The callback is answered later by saveHandleImg with handle type 1; this flow and
        // handleAppScanIdCard both use request code 1234.
        this.faceDetectedCallback = callback;

        ActivityUtils.startActivityForResult(ActivityUtils.getTopActivity(), FaceDetectedActivity.class,1234);
    }

    /**
     * 保存h5传来的的身份证数据，开启4级相机(精核)，
     *
     * @param data
     * @param callback
     */
    public void handleAppScanIdCard(String data, CallBackFunction callback) {
        this.saveIdPhotoCallback = callback;

        // Kept so getFaceAuthUrlThenLoad can serialize the scanned ID data back to JSON for the
        // face-auth view.
        idCardScanBean = GsonUtil.parse(data, IdCardScanBean.class);


        // The stored callback is answered by saveHandleImg with handle type 2 once the ID photo
        // arrives.
        ActivityUtils.startActivityForResult(ActivityUtils.getTopActivity(), IdCardActivity.class, 1234);
    }

    public void handleAppChangeCity(String data, CallBackFunction callback) {
        Log.e("data2",data);
        // The reply fields are set before the request is parsed, so the page gets this same
        // success reply whether parsing fails or the success flag is not "1".
        JSONObject json = new JSONObject();
        try {
            json.put("data","城市切换成功");
            json.put("success","1");
            json.put("code","200");
            JSONObject request = new JSONObject(data);
            /**
             * 获取后台id，调用接口，刷新启动页广告图片更新
             */
            if(request.get("success").equals("1")){
                // The siteId sits inside "data", which is read as a string and parsed again; a
                // missing "data" gives an empty string, whose parse throws and is caught below, so
                // no ad request is made.
                Api.downAD(new JSONObject(request.optString("data")).optString("siteId"), new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Gson returns null for an empty body, and the null check then skips
                        // storing and showing the ad.
                        Ad ad = gson.fromJson(response.body(), Ad.class);
                        if (ad != null) {
                            DaoSharedPreferences.getInstance().setAdFileUrl(ad.adPicUrl);
                            DaoSharedPreferences.getInstance().setAdLinkUrl(ad.adUrl);
                            getView().setIvImg(ad.adPicUrl);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs before the ad request finishes, so the page is answered without waiting for the new
        // ad image.
        callback.onCallBack(json.toString());
    }

    public void handleAppGetToken(final String data) {
        try {
            JSONObject request = new JSONObject(data);
            if(request.get("success").equals("1")){

                // This site ID is written by handleLogoutDeleteData at logout; if it is empty, no
                // page was saved and nothing happens.
                String lastSiteID = SPUtils.getInstance("LASTLOOK").getString("siteID", "");
                if (ObjectUtils.isEmpty(lastSiteID)) return;

                String siteID = SPUtils.getInstance("LOOK").getString("siteID","");
                // Only when the user comes back to the site they logged out from is the saved
                // pushUrl reopened, wrapped as {"url": pushUrl}.
                if (siteID.equals(lastSiteID)) {
                    try {
                        // 同一站点时跳转到保存的pushUrl
                        String pushUrl = SPUtils.getInstance("LOOK").getString("pushUrl","");
                        JSONObject object = new JSONObject();
                        object.put("url",pushUrl);

                        getView().callWebViewSkip(object.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 相册或者相机
     *
     * @param data
     * @param callback
     */
    public void handleGetPictureGallery(String data, CallBackFunction callback) {
        try {
            JSONObject request = new JSONObject(data);
            if (request.get("success").equals("1")) {
                // The callback is stored only on success and is answered in
                // handlePictureTakeSuccess after the user picks a source from the action sheet.
                headPortraitCallback = callback;

                getView().showActionSheet();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享信息
     *
     * @param data
     * @param callback
     */
    public void handleAppShare(String data, CallBackFunction callback) {
        // Stays null when parsing fails or success is not "1"; then no share opens and the
        // callback is never called.
        String shareContent = null;
        try {
            JSONObject request = new JSONObject(data);
            if (request.get("success").equals("1")) {
                shareContent = request.get("data").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(shareContent)) {
            // The content goes into the default SharedPreferences store before the view opens the
            // share UI.
            SPUtils.getInstance().put("shareContent", shareContent);

            getView().openShare();
        }
    }

    /**
     * 退出登入
     *
     * @param data
     * @param callback
     */
    public void handleLogoutDeleteData(String data, CallBackFunction callback) {
        try {
            JSONObject request = new JSONObject(data);
            // A missing "success" key throws from get and lands in the catch, so the logout still
            // goes ahead without saving a return page.
            boolean success = "1".equals(request.get("success"));
            if (success) {
                String siteId = SPUtils.getInstance("LOOK").getString("siteID","");
                JSONObject requestData = request.getJSONObject("data");
                String httpUrl = (String)requestData.get("url");
                // Saving pushUrl and the current siteID into "LASTLOOK" lets handleAppGetToken
                // return to this URL after the same site logs in again.
                SPUtils.getInstance("LOOK").put("pushUrl",httpUrl);
                SPUtils.getInstance("LASTLOOK").put("siteID",siteId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each login image URL and path is read from "LOOK" and, if it is not empty, written back
        // under the same key in the same store.
        String serverImgUrl = SPUtils.getInstance("LOOK").getString("appLoginImgUrl","");
        String loginBgFileUrl = SPUtils.getInstance("LOOK").getString("loginBgFileUrl","");
        String loginLogoFileUrl = SPUtils.getInstance("LOOK").getString("loginLogoFileUrl","");

        String applogin = SPUtils.getInstance("LOOK").getString("appLoginImgPath","");
        String login = SPUtils.getInstance("LOOK").getString("loginBgFilePath","");
        String logo = SPUtils.getInstance("LOOK").getString("loginLogoFilePath","");
        if(ObjectUtils.isNotEmpty(serverImgUrl)){
            SPUtils.getInstance("LOOK").put("appLoginImgUrl",serverImgUrl);
        }
        if(ObjectUtils.isNotEmpty(loginBgFileUrl)){
            SPUtils.getInstance("LOOK").put("loginBgFileUrl",loginBgFileUrl);
        }
        if(ObjectUtils.isNotEmpty(loginLogoFileUrl)){
            SPUtils.getInstance("LOOK").put("loginLogoFileUrl",loginLogoFileUrl);
        }
        if(ObjectUtils.isNotEmpty(applogin)){
            SPUtils.getInstance("LOOK").put("appLoginImgPath",applogin);
        }
        if(ObjectUtils.isNotEmpty(login)){
            SPUtils.getInstance("LOOK").put("loginBgFilePath",login);
        }
        if(ObjectUtils.isNotEmpty(logo)){
            SPUtils.getInstance("LOOK").put("loginLogoFilePath",logo);
        }

        JSONObject json = new JSONObject();
        JSONObject emptyData = new JSONObject();
        try {
            json.put("data",emptyData);
            json.put("success","1");
            json.put("code","200");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page is answered first, because the next lines close the top activity hosting the
        // web view and open LoginActivity.
        callback.onCallBack(json.toString());

        ActivityUtils.getTopActivity().finish();
        ActivityUtils.startActivity(LoginActivity.class);
    }

    /**
     *获取token
     *
     * @param data
     * @param callback
     */
    public void handleGetAppToken(String data, CallBackFunction callback) {
        // Answers at once with the model's token string.
        callback.onCallBack(model.getAppToken());
    }

    public void handleGetUserSite(String data, CallBackFunction callback) {
        // Errors are dropped, so the page gets no answer when the site request fails.
        Disposable disposable=model.getUserSite(data).subscribe(result->{
            callback.onCallBack(result);
        },throwable -> {
        });
        addDisposable(disposable);
    }

    //切换站点
    public void handleSwitchSite(String data, CallBackFunction callback) {
        // After the model saves the chosen site, the top activity is closed and WebViewActivity is
        // started again, which reloads the page for the new site.
        model.saveSwitchSite(data).doOnSubscribe(this::addDisposable)
                .doOnComplete(()->{
                    ActivityUtils.getTopActivity().finish();
                    ActivityUtils.startActivity(WebViewActivity.class);
                }).subscribe();
    }

    /**
     * 收到图片base64通知图片转换完毕，返回js数据，
     * @param event
     */
    public void saveHandleImg(SaveImgEven event) {
        JSONObject json=new JSONObject();
        try {
            json.put("data",event.getImgBase64());
            json.put("success","1");
            json.put("code","200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type 1 answers the face callback and type 2 the ID-photo callback; any other type sends
        // nothing, and the matching handler must have stored its callback first.
        switch (event.getHandleType()) {
            case 1: //保存人脸图像
                faceDetectedCallback.onCallBack(json.toString());
                break;
            case 2: //保存身份证图像
                saveIdPhotoCallback.onCallBack(json.toString());
                break;
        }
    }

    /**
     * 获取人脸认证url
     */
    public void getFaceAuthUrlThenLoad() {
        String body = GsonUtil.toJson(idCardScanBean);
        // Does nothing if no view is attached; if no ID scan came first, the bean is null.
        ifViewAttached(view -> view.goToFaceAuthView(body));
    }

    //统一跳转到本地app
    public void handleTargetToNextActivity(String data, CallBackFunction callback) {
        String titleData = null;
        try {
            JSONObject request = new JSONObject(data);
            if(request.get("success").equals("1")){
                titleData = request.get("data").toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //解析不能为空
        if ( !TextUtils.isEmpty(titleData)){
            // The parsed TitleBean travels to NextWVActivity as the "extra:title_item" extra.
            TitleBean titleItem=GsonUtil.parse(titleData,TitleBean.class);

            Intent intent=new Intent(ActivityUtils.getTopActivity(), NextWVActivity.class);
            intent.putExtra("extra:title_item",titleItem);

            /*申请动态权限*/
            AndPermission.with(ActivityUtils.getTopActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(perms-> getView().goToNextActivity(intent))
                    .start();
        }
    }

    /**
     * 获取logo图片并交给页面显示
     * @param data
     * @param callback
     */
    public void handleStartLogo(String data, CallBackFunction callback) {
        // The view receives the logo entity; errors are only logged.
        Disposable saveLogo=model.getLogoUrl(data).subscribe(imgEntity->{
            getView().setIvTemp(imgEntity);
        },throwable -> {
            Logger.e("error");
        });
        addDisposable(saveLogo);
    }

    /**
     * 结束应用进程
     * @param data
     * @param callback
     */
    public void handleAppMakeCrash(String data, CallBackFunction callback) {
        // Ends the process at once, so the callback is never answered.
        System.exit(0);
    }

    /**
     * 打开设置页面
     * @param data
     * @param callback
     */
    public void handleToSettingActivity(String data, CallBackFunction callback) {
        ActivityUtils.startActivity(AboutActivity.class);
    }

    /**
     * 相机拍照成功
     * @param result
     */
    public void handlePictureTakeSuccess(TResult result) {
        // The callback exists only if handleGetPictureGallery ran with success "1"; otherwise a
        // toast is shown.
        if(headPortraitCallback!=null){
            // The model turns the TResult into the string handed back to the page; errors are
            // dropped.
            Disposable disposableImg=model.handlePictureData(result).
                    subscribe(s -> {
                        headPortraitCallback.onCallBack(s);
                    }, e->{

                    });
            addDisposable(disposableImg);
        }
        else {
            ToastUtils.showShort("为空");
        }
    }

    /**
     * 将intent中的url交给页面跳转
     *
     * @param intent
     */
    public void handlePayCode(Intent intent) {
        String url = intent.getStringExtra("extra:url");
        try {
            // The intent's "extra:url" is passed to the page as {"url": url}.
            JSONObject object = new JSONObject();
            object.put("url",url);

            getView().callAppSkipPage(object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * app更新
     *
     * @param data
     */
    public void handleAppSkipToAppStore(String data) {
        Log.d(TAG, "handleAppUpdate: " + data);
        // Only the update URL comes from the page's data; the version number is fixed rather than
        // read from it.
        UpdateBean updateBean = GsonUtil.parse(data, UpdateBean.class);
        UpdateManager.Version version = new UpdateManager.Version();
        version.lastVersion = Integer.MAX_VALUE;
        version.updateUrl = updateBean.getData().getUrl();
        UpdateManager updateManager = new UpdateManager(ActivityUtils.getTopActivity(), version);
        // UpdateManager's check decides whether the remind dialog or the "already latest version"
        // toast is shown.
        if (updateManager.checkNeedUpdate()) {
            updateManager.showRemindDialog(false);
        } else {
            ToastUtil.showShortToast(ActivityUtils.getTopActivity(), "当前已是最新版本");
        }
    }

    /**
     * 保存图片
     * @param imgData
     */
    public void saveImgToGallery(String imgData) {
        // Data URIs are decoded locally and anything else is treated as an image URL. For example,
        // "data:image/png;base64,XYZ" splits into "" and "XYZ", and index 1 is decoded. A string
        // that contains "base64" without that exact PNG prefix gives no index 1, throws inside
        // fromCallable and shows the failure toast.
        if (imgData.contains("base64")) {
            addDisposable(Observable.fromCallable(()-> Base64Util.stringToBitmap(imgData.split("data:image/png;base64,")[1]))
                    .subscribe(VelbevioImgTool::saveImageToGallery,
                            throwable -> ToastUtils.showShort("保存失败"),
                            () -> ToastUtils.showShort("保存成功")));
        } else {
            // Api.getBitmap fetches the image from the URL, and every bitmap it emits is saved to
            // the gallery.
            addDisposable(Api.getBitmap(imgData)
                    .subscribe(VelbevioImgTool::saveImageToGallery,
                            throwable -> ToastUtils.showShort("保存失败"),
                            () -> ToastUtils.showShort("保存成功")));
        }
    }


}
