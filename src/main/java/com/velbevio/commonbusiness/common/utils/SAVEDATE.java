/*
 * String constants used as names for stored values, mostly login, site and download-image details.
 * Most values are camel-cased forms of the constant names. TABLE and LASTTABLE hold upper-case
 * words unlike their names, and LOGIN_INFO holds a colon-prefixed value.
 */
package com.velbevio.commonbusiness.common.utils;

public interface SAVEDATE {
    /** 用户名 */
    String ACCOUNT = "account";
    /** token */
    String APPTOKEN = "appToken";
    /** 请求的后缀域名*/
    String DOMAINNAME = "domainName";

    String PUSHURL = "pushUrl";
    /** 登录类型 */
    String APPTYPE = "appType";
    /** 顶部tabel */
    String TABLE = "LOOK";
    /** 最近通知tabel */
    String LASTTABLE = "LASTLOOK";
    /** 登录logo底部下载路径 */
    String LOGINLOGOFILEURL= "loginLogoFileUrl";
    /** 登录logo底部下载路径 */
    String LOGINLOGOFILEPATH= "loginLogoFilePath";
    /** 登录背景图下载路径 */
    String LOGINBGFILEPATH= "loginBgFilePath";
    /** 登录背景图下载路径 */
    String LOGINBGFILEURL = "loginBgFileUrl";
    /** APP登录图下载路径 */
    String APPLOGINIMGPATH= "appLoginImgPath";
    /** APP登录图下载路径 */
    String APPLOGINIMGURL = "appLoginImgUrl";
    /** 公司信息 */
    String USERALLSITE = "userAllSite";

    String LOGINBGFILEID = "loginBgFileId";
    /** 公司信息 */
    String ALLSITE = "allSite";

    String SITENAME = "siteName";

    String SITEID = "siteID";

    /** 登录 */
    String LOGIN_INFO = "sputils:login";

    String UNIONID = "unionId";
    /** 分享的内容 */
    String SHARE_CONTENT = "shareContent";
}
