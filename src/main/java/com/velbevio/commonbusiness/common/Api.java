/*
 * Static wrappers for the app's login, registration, password-reset, version, share, ad and image
 * endpoints, all built on OkGo. Every request except getBitmap's is a POST whose form fields are
 * put into an HttpParams, sent to a URL taken from HttpConstants. Methods that take a
 * StringCallback start the request at once and hand the raw response text to that callback.
 * Methods that return an Observable parse the body, either JSON into a bean or, in getBitmap, a
 * Bitmap; they run the call on the io scheduler and deliver results on the Android main thread.
 * The app type comes from YqCommonConfig and the client id from DaoSharedPreferences, and login
 * also writes the chosen site into the "LOOK" SPUtils store.
 */
package com.velbevio.commonbusiness.common;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.utils.HttpUtils;
import com.cydavio.library.utils.UpdateManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.BitmapConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.velbevio.commonbusiness.common.bean.LoginBean;
import com.velbevio.commonbusiness.common.bean.LoginCheckUserBean;
import com.velbevio.commonbusiness.common.bean.RegisterGetSiteBean;
import com.velbevio.commonbusiness.common.bean.SiteBean;
import com.velbevio.commonbusiness.common.biz.HttpConstants;
import com.velbevio.commonbusiness.common.callback.JsonConvert;
import com.velbevio.commonbusiness.common.callback.LzyResponse;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.utils.AESCipher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Api {

    /**
     * Unlike the other methods, the URL is the caller's domainName joined directly to a path
     * constant, so domainName must carry the scheme and host with no trailing path. appType always
     * comes from the global config and is not a parameter.
     */
    @SuppressWarnings("WeakerAccess")
    public static void loginWithApptoken(String token, String unionId, String domainName, String
            platform, String resolution, StringCallback callback) {
        String url = domainName + HttpConstants.LOGIN_APPTOKEN_LOGIN;
        HttpParams params = new HttpParams();
        params.put("appToken", token);
        params.put("appType", YqCommonConfig.getInstance().
                getAppType());
        params.put("unionId", unionId);
        params.put("platform", platform);
        params.put("resolution", resolution);
        OkGo.<String>post(url).params(params).execute(callback);
    }

    /**
     * The returned Observable only emits beans whose isSuccess() is true. A failed check shows the
     * server message as a short toast and emits nothing, so subscribers never see a failure bean
     * in onNext.
     */
    public static Observable<LoginCheckUserBean> checkUser(String account, String password, String
            version, String
            appType) {

        HttpParams params = new HttpParams();

        params.put("account", account);
        params.put("version", version);
        params.put("appType", appType);

        try {
            // The password is AES-encrypted with a fixed key before it is sent. login,
            // resetPassword and registerUserInfo do the same with the same key, so the server gets
            // the same form of password at each of these endpoints.
            params.put("password", AESCipher.encryptAES(password, "YOUR_AES_KEY_16B"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        // The empty braces create an anonymous JsonConvert subclass. This keeps the
        // LoginCheckUserBean type argument available through its generic superclass at runtime,
        // where a plain instance would lose it to erasure.
        return OkGo.<LoginCheckUserBean>post(HttpConstants.getLoginCheckUser())
                .params(params)
                .converter(new JsonConvert<LoginCheckUserBean>() {
                })
                .adapt(new ObservableBody<LoginCheckUserBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<LoginCheckUserBean>() {
                    @Override
                    public boolean test(LoginCheckUserBean bean) throws Exception {
                        boolean success = bean.isSuccess();
                        // A server-side failure is not turned into an error signal. The user sees
                        // it only through the toast.
                        if(!success){
                            ToastUtils.showShort(bean.getMessage());
                        }
                        return success ;
                    }
                });
    }

    /**
     * Returns the parsed LoginBean with no success filter or error hook, so callers must check the
     * result and handle errors themselves.
     */
    public static Observable<LoginBean> login(SiteBean site,
                                              String account, String password, String version, String deviceToken,
                                              String unionId, String platform, String
                                                      resolution) {
        // These writes happen as soon as login() is called, before the returned Observable is
        // subscribed and whatever the server replies, so the "LOOK" store holds the chosen site
        // even after a failed login. A null site throws here and no request is built.
        SPUtils.getInstance("LOOK").put("siteID", site.getId());
        SPUtils.getInstance("LOOK").put("siteName", site.getName());
        SPUtils.getInstance("LOOK").put("unionId", site.getUnionId());
        SPUtils.getInstance("LOOK").put("domainName", site.getDomainName());
        SPUtils.getInstance("LOOK").put("loginBgFileId", site.getLoginBgFileUrl());
        // The stored appType is the site's. The appType sent below comes from YqCommonConfig, so
        // the two can differ.
        SPUtils.getInstance("LOOK").put("appType", site.getAppType());
        SPUtils.getInstance("LOOK").put("account", account);


        HttpParams params = new HttpParams();
        params.put("account", account);
        try {
            params.put("password", AESCipher.encryptAES(password, "YOUR_AES_KEY_16B"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        params.put("version", version);
        params.put("deviceToken", deviceToken);
        params.put("unionId", unionId);
        // The client id is read from DaoSharedPreferences each time this method is called.
        params.put("clientId", DaoSharedPreferences.getInstance().getClientId());
        params.put("platform", platform);
        params.put("appType", YqCommonConfig.getInstance().
                getAppType());
        params.put("resolution", resolution);
        return OkGo.<LoginBean>post(HttpConstants.getLoginUserLogin())
                .params(params)
                .converter(new JsonConvert<LoginBean>() {
                })
                .adapt(new ObservableBody<LoginBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token is posted as-is, and the raw response goes to the callback.
     */
    public static void share(String token, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        OkGo.<String>post(HttpConstants.APP_SHARE_RECEIVE()).params(params).execute(callback);
    }

    public static void cityCodeSiteExist(String cityCode, StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        params.put("cityCode", cityCode);
        OkGo.<String>post(HttpConstants.IS_EXIST_OF_CITY_CODE()).params(params).execute(stringCallback);
    }

    /**
     * Posts the site id to fetch the start-page ad for that site.
     */
    public static void downAD(String siteId, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("siteId", siteId);
        OkGo.<String>post(HttpConstants.GET_APP_START_ADPAGE()).params(params).execute(callback);
    }

    /**
     * Reports the installed build to the server so it can answer with update data. "type" is
     * always "1", and both the numeric version code and the version name are sent.
     */
    public static Observable<LzyResponse<UpdateManager.Version>> checkVersion(String appTypeName) {
        HttpParams params = new HttpParams();
        params.put("type", "1");
        // Appending "" turns the int code into its decimal text, for example 23 becomes "23".
        params.put("code", AppUtils.getAppVersionCode() + "");
        params.put("appType", YqCommonConfig.getInstance().
                getAppType());
        params.put("appTypeName", appTypeName);
        params.put("version", AppUtils.getAppVersionName());
        return OkGo.<LzyResponse<UpdateManager.Version>>post(HttpConstants.VERSION())
                .converter(new JsonConvert<LzyResponse<UpdateManager.Version>>() {
                })
                .params(params)
                .adapt(new ObservableBody<LzyResponse<UpdateManager.Version>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> HttpUtils.handleError(e));
    }

    /**
     * Sends account and unionId to end the session, and returns the raw response through the
     * callback.
     */
    public static void logout(String account, String unionId, StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("account", account);
        params.put("unionId", unionId);
        OkGo.<String>post(HttpConstants.getLoginUserLoginout())
                .params(params)
                .execute(callback);
    }

    /**
     * Part of the registration sequence together with registerImageCode, sendCode and
     * validateRegisterInfo. Each request is independent, and none of these methods checks that the
     * previous ones were called.
     */
    public static void registerCheckMobile(String phone, String unionId, StringCallback
            jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("unionId", unionId);
        OkGo.<String>post(HttpConstants.REGISTER_CHECK_MOBILE())
                .params(params)
                .execute(jsonCallback);
    }

    public static void registerImageCode(String phone, StringCallback jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        OkGo.<String>post(HttpConstants.REGISTER_VCODE())
                .params(params)
                .execute(jsonCallback);
    }

    public static void sendCode(String phone, String vcode, String unionId, StringCallback
            jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        // The vcode typed by the user is sent together with the phone number.
        params.put("vcode", vcode);
        params.put("unionId", unionId);
        OkGo.<String>post(HttpConstants.REGISTER_SENDPHONECODE())
                .params(params)
                .execute(jsonCallback);
    }

    /**
     * The caller's names map to different server field names: code is sent as "authCode" and phone
     * as "mobilePhoneNo". msgId is passed through unchanged.
     */
    public static void validateRegisterInfo(String msgId, String code, String phone,
                                            StringCallback jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("msgId", msgId);
        params.put("authCode", code);
        params.put("mobilePhoneNo", phone);
        params.put("appType", YqCommonConfig.getInstance().
                getAppType());
        OkGo.<String>post(HttpConstants.REGISTER_VALIDATE_REGISTER_INFO())
                .params(params)
                .execute(jsonCallback);
    }

    public static void resetPassword(String phone, String unionId, String newPassword,
                                     StringCallback
                                             jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("unionId", unionId);
        try {
            // Only the new password is encrypted. The server field is "newPassword", not
            // "password".
            params.put("newPassword", AESCipher.encryptAES(newPassword, "YOUR_AES_KEY_16B"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        OkGo.<String>post(HttpConstants.getResetpasswordResetPassword())
                .params(params)
                .execute(jsonCallback);
    }

    /**
     * Unlike most methods, appType comes from the caller rather than from YqCommonConfig.
     */
    public static void registerUserInfo(String siteId, String mobilePhoneNo, String appType, String
            unionId, String password, String platform, String resolution, StringCallback
                                                jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("mobilePhoneNo", mobilePhoneNo);
        params.put("appType", appType);
        params.put("unionId", unionId);
        params.put("platform", platform);
        params.put("siteId", siteId);
        params.put("resolution", resolution);
        try {
            params.put("password", AESCipher.encryptAES(password, "YOUR_AES_KEY_16B"));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        OkGo.<String>post(HttpConstants.REGISTER_USER_INFO())
                .params(params)
                .execute(jsonCallback);
    }

    public static void resetPasswordCheckUser(String account, StringCallback jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("account", account);
        params.put("appType", YqCommonConfig.getInstance().
                getAppType());
        OkGo.<String>post(HttpConstants.RESETPASSWORD_CHECKUSER())
                .params(params)
                .execute(jsonCallback);
    }

    /**
     * Same field set as validateRegisterInfo, but appType comes from the caller and the request
     * goes to the reset-password endpoint.
     */
    public static void resetPasswordVaildateRegisterInfo(String msgId, String authCode, String
            mobilePhoneNo, String appType, StringCallback jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("msgId", msgId);
        params.put("authCode", authCode);
        params.put("mobilePhoneNo", mobilePhoneNo);
        params.put("appType", appType);
        OkGo.<String>post(HttpConstants.RESETPASSWORD_VALIDATEREGISTINFO())
                .params(params)
                .execute(jsonCallback);
    }

    /**
     * Same fields as sendCode, sent to the reset-password endpoint.
     */
    public static void resetPasswordSendPhoneCode(String phone, String vcode, String unionId,
                                                  StringCallback jsonCallback) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("vcode", vcode);
        params.put("unionId", unionId);
        OkGo.<String>post(HttpConstants.RESETPASSWORD_SENDPHONECODE())
                .params(params)
                .execute(jsonCallback);
    }

    /**
     * Returns the site list for the configured app type. Errors go through HttpUtils.handleError
     * first and still reach the subscriber.
     */
    public static Observable<RegisterGetSiteBean> registerGetSite() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("appType", YqCommonConfig.getInstance().
                getAppType());
        return OkGo.<RegisterGetSiteBean>post(HttpConstants.REGISTER_GET_SITE())
                .params(httpParams)
                .converter(new JsonConvert<RegisterGetSiteBean>() {
                })
                .adapt(new ObservableBody<RegisterGetSiteBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(HttpUtils::handleError);
    }

    /**
     * A plain GET to an absolute URL with no parameters. BitmapConvert decodes the response body
     * into a Bitmap that is delivered on the main thread.
     */
    public static Observable<Bitmap> getBitmap(String url) {
        return OkGo.<Bitmap>get(url)
                .converter(new BitmapConvert())
                .adapt(new ObservableBody<Bitmap>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
