/*
 * Builds request URLs by appending fixed paths to a base address. getBaseUrl reads the base stored
 * in SPUtils under BASE_HTTP_URL and falls back to BASE_URL when none is stored. Methods rebuild
 * their URL on every call, so a newly stored base takes effect at once. The static String fields
 * are computed once at class initialization and keep the base stored at that moment.
 */
package com.velbevio.commonbusiness.common.biz;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.commonbusiness.common.constants.AppConfig;

/**
 * http常量管理类
 */
public class HttpConstants {
    /**
     * Preference key, not a URL; the active base address is stored under it.
     */
    public static final String BASE_HTTP_URL = "bset_http_url";
    /**
     * Must stay declared above the URL fields: static initializers run in textual order, so a
     * field built before this one is set would get null as the fallback.
     */
    public static String BASE_URL = AppConfig.IP_PORT;

    public static String VERSION() {
        return getBaseUrl() + "/app/about/checkNewVersion.json";
    }

    public static String GET_INDEX_FUNS = getBaseUrl() + "/newIndex.json";
    public static String GET_ALL_PARK = getBaseUrl() + "/park/queryPark.json";
    public static String REGISTE = getBaseUrl() + "/user/registe.json";
    public static String TEL_VCODE = getBaseUrl() + "/sendSMSCode.json";
    public static String USER_LOGIN = getBaseUrl() + "/user/login.json";
    public static String RELEASE = getBaseUrl() + "/info/release.json";
    public static String UPLOAD = getBaseUrl() + "/upload.json";
    public static String UPDATE_USER = getBaseUrl() + "/user/updateUser.json";
    public static String RESET_PASSWORD = getBaseUrl() + "/user/resetPassword.json";
    public static String DEFAULT_PIC = getBaseUrl() + "/info/defaultPic.json";
    public static String QUERY_MSG = getBaseUrl() + "/park/queryMsg.json";
    public static String VCODE = getBaseUrl() + "/vcode.json";
    public static String VALID_VCODE = getBaseUrl() + "/validVcode.json";
    public static String USER_INFO = getBaseUrl() + "/user/userInfo.json";
    public static String APP_AD = getBaseUrl() + "/request/getAppAdList.json";
    /**
     * Relative path with no base prefix, so callers must join it with a base themselves.
     */
    public static String LOGIN_APPTOKEN_LOGIN = "appRh/user/login/appTokenLogin.json";
    public static String APP_SHARE_RECEIVE() {
        return getBaseUrl() + "/coupon/common/appShareReceive.json";
    }

    public static String GET_APP_START_ADPAGE() {
        return getBaseUrl() + "/appAd/getAppStartAdPage.json";
    }

    public static String IS_EXIST_OF_CITY_CODE() {
        return getBaseUrl() + "/common/getSiteByCityCode.json";
    }


    // 注册
    public static String REGISTER_CHECK_MOBILE() {
        // These paths have no leading slash, so the base is followed directly by appRh/; the
        // stored base must end with '/' for the path to be separated.
        return getBaseUrl() + "appRh/user/register/checkMobile.json";
    }

    public static String REGISTER_GET_SITE() {
        return getBaseUrl() + "appRh/user/register/getSite.json";
    }

    public static String REGISTER_VCODE() {
        return getBaseUrl() + "appRh/user/register/vcode.json"; // 图形验证码
    }

    public static String REGISTER_SENDPHONECODE() {
        return getBaseUrl() + "appRh/user/register/sendPhoneCode.json";
    }

    public static String REGISTER_VALIDATE_REGISTER_INFO() {
        return getBaseUrl() + "appRh/user/register/validateRegistInfo.json";
    }

    public static String REGISTER_USER_INFO() {
        return getBaseUrl() + "appRh/user/register/registerUserInfo.json";
    }


    //登录相关
    public static String getLoginCheckUser() {
        return getBaseUrl() + "appRh/user/login/checkUser.json";
    }

    public static String getLoginUserLogin() {
        return getBaseUrl() + "appRh/user/login/login.json";
    }

    public static String getLoginUserLoginout() {
        return getBaseUrl() + "appRh/user/login/logout.json";
    }

    //重置密码相关
    public static String getResetpasswordResetPassword() {
        return getBaseUrl() + "appRh/user/resetPassword/resetPassword.json";
    }

    public static String RESETPASSWORD_SENDPHONECODE() {
        return getBaseUrl() + "appRh/user/resetPassword/sendPhoneCode.json";
    }

    public static String RESETPASSWORD_VALIDATEREGISTINFO() {
        return getBaseUrl() + "appRh/user/resetPassword/validateRegistInfo.json";
    }

    public static String RESETPASSWORD_CHECKUSER() {
        return getBaseUrl() + "/appRh/user/resetPassword/checkUser.json";
    }

    public static String getBaseUrl() {
        // The stored value wins whenever the key exists; BASE_URL is returned only when the key is
        // absent.
        return SPUtils.getInstance().getString(BASE_HTTP_URL, BASE_URL);
    }
}
