/*
 * Keeps app settings and session data in one private SharedPreferences file named DbConfig,
 * reached through a lazily created single instance. Each setter puts one key through a shared
 * editor and commits it synchronously. Each getter reads the same key with its own default. User
 * and Version objects are kept as JSON strings, and the login password is kept encoded with
 * BASE64.
 */
package com.velbevio.commonbusiness.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydavio.library.app.BaseApplication;
import com.cydavio.library.utils.BASE64;
import com.velbevio.commonbusiness.common.bean.User;
import com.velbevio.commonbusiness.common.bean.Version;
import com.velbevio.commonbusiness.common.utils.GsonUtil;

public class DaoSharedPreferences {

    private static final String AD_FILE_URL = "ad_file_url";

    private static final String AD_LINK_URL = "ad_link_url";

    private static final String START_LOGO_URL = "start_logo_url";

    private static final String CITY_CODES = "city_codes";

    //存储城市名字
    private static final String CITY_NAME = "city_name";

    private static final String CITY_ID = "city_id";

    private static final String VERSION = "version";

    private static final String VERSION_CODE = "version_code";

    private static final String DOWNLOAD_ID = "download_ID";

    private static final String PARK_ID = "park_id";

    private static final String PARK_NAME = "park_name";

    private static final String PARK_DO_MAIN = "park_do_main";

    private static final String CURRENT_TOKEN_CODE = "current_token_code";

    private static final String CURRENT_TOKEN_INFO = "current_token_info";

    private static final String USER_INFO = "user_info";

    private static final String LOGIN_NAME = "login_name";

    private static final String USER_ID = "user_id";

    private static final String LOGIN_PWD = "user_pwd";

    // 是否为第一次登陆
    private static final String IS_FIRST_LOGIN = "is_first_login";

    private static final String CLIENT_ID = "clientid";

    private static final String NAME = "DbConfig";

    private SharedPreferences mPreferences;

    private SharedPreferences.Editor mEditor;

    private static DaoSharedPreferences sInstance;

    /**
     * The editor is created once and reused by every setter, so all writes go through this single
     * editor.
     */
    private DaoSharedPreferences() {
        mPreferences = BaseApplication.getInstance()
                .getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (mPreferences != null) {
            mEditor = mPreferences.edit();
        }
    }

    /**
     * Builds the instance on the first call and returns that same instance afterwards. There is no
     * locking around the null check.
     */
    public static DaoSharedPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new DaoSharedPreferences();
        }
        return sInstance;
    }

    public void setCurrentTokenInfo(String tokenInfo) {
        mEditor.putString(CURRENT_TOKEN_INFO, tokenInfo);
        mEditor.commit();
    }

    /**
     * Returns null until setCurrentTokenInfo has stored a value.
     */
    public String getCurrentTokenInfo() {
        return mPreferences.getString(CURRENT_TOKEN_INFO, null);
    }

    /**
     * Returns null when nothing is stored or the stored string is empty. Otherwise it parses the
     * JSON saved by setUserInfo into a User.
     */
    public User getUser() {
        String json = mPreferences.getString(USER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        User user = GsonUtil.parse(json, User.class);
        return user;
    }

    public void setUserInfo(String userInfo) {
        mEditor.putString(USER_INFO, userInfo);
        mEditor.commit();
    }

    public String getLoginName() {
        return mPreferences.getString(LOGIN_NAME, null);
    }

    public void setLoginName(String loginName) {
        mEditor.putString(LOGIN_NAME, loginName);
        mEditor.commit();
    }

    /**
     * Decodes a non-empty stored value back into text. An empty value, which is what setLoginPwd
     * writes for empty input, is returned unchanged, and a missing key gives null.
     */
    public String getLoginPwd() {
        String pwd = mPreferences.getString(LOGIN_PWD, null);
        if (!TextUtils.isEmpty(pwd)) {
            pwd = new String(BASE64.decode(pwd));
        }
        return pwd;
    }

    /**
     * Null or empty input is stored as an empty string instead of removing the key. Any other
     * input is encoded from its bytes in the platform default charset.
     */
    public void setLoginPwd(String loginPwd) {
        if (TextUtils.isEmpty(loginPwd)) {
            loginPwd = "";
        } else {
            loginPwd = new String(BASE64.encode(loginPwd.getBytes()));
        }
        mEditor.putString(LOGIN_PWD, loginPwd);
        mEditor.commit();
    }

    /**
     * 判断是否第一次登录
     */
    public boolean isFirstLogin() {
        // Defaults to true, so a fresh install reports a first login until setIsFirstLogin(false)
        // is called.
        return mPreferences.getBoolean(IS_FIRST_LOGIN, true);
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        mEditor.putBoolean(IS_FIRST_LOGIN, isFirstLogin);
        mEditor.commit();
    }

    /**
     * The codes are stored as a single string, exactly as given.
     */
    public void setCityCodes(String cityCodes) {
        mEditor.putString(CITY_CODES, cityCodes);
        mEditor.commit();
    }

    public String getCityCodes() {
        return mPreferences.getString(CITY_CODES, null);
    }


    public void setAdFileUrl(String fileUrl) {
        mEditor.putString(AD_FILE_URL, fileUrl);
        mEditor.commit();
    }

    public String getAdFileUrl() {
        return mPreferences.getString(AD_FILE_URL, null);
    }

    public void setStartLogoUrl(String startLogoUrl) {
        mEditor.putString(START_LOGO_URL, startLogoUrl);
        mEditor.commit();
    }

    public String getStartLogoUrl() {
        return mPreferences.getString(START_LOGO_URL, null);
    }

    public void setAdLinkUrl(String adLinkUrl) {
        mEditor.putString(AD_LINK_URL, adLinkUrl);
        mEditor.commit();
    }

    public String getAdLinkUrl() {
        return mPreferences.getString(AD_LINK_URL, null);
    }

    public long getDownloadId() {
        // Returns 0 when no download id has been saved.
        return mPreferences.getLong(DOWNLOAD_ID, 0);
    }

    public void setDownloadId(long downloadId) {
        mEditor.putLong(DOWNLOAD_ID, downloadId);
        mEditor.commit();
    }

    /**
     * Stored as JSON. getVersion reverses this and returns null when nothing is stored.
     */
    public void setVersion(Version version) {
        String json = GsonUtil.toJson(version);
        mEditor.putString(VERSION, json);
        mEditor.commit();
    }

    public Version getVersion() {
        String json = mPreferences.getString(VERSION, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.parse(json, Version.class);
    }

    public void setVersionCode(int versionCode) {
        mEditor.putInt(VERSION_CODE, versionCode);
        mEditor.commit();
    }

    public int getVersionCode() {
        // Returns 1000 when no version code has been saved.
        return mPreferences.getInt(VERSION_CODE, 1000);
    }

    public void setClientId(String clientId) {
        mEditor.putString(CLIENT_ID, clientId);
        mEditor.commit();
    }

    public String getClientId() {
        return mPreferences.getString(CLIENT_ID, null);
    }
}
