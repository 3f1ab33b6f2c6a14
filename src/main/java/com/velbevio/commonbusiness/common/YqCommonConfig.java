package com.velbevio.commonbusiness.common;

/**
 * The app's type, sent to the server with each request and added to the web screens' user agent:
 * "1" this app, "2" the yqb app, "3" neither.
 */
public class YqCommonConfig {

    private static final YqCommonConfig INSTANCE = new YqCommonConfig();

    private String appType = "1";

    public static YqCommonConfig getInstance() {
        return INSTANCE;
    }

    public String getAppType() {
        return appType;
    }
}
