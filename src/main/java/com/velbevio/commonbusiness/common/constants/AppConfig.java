package com.velbevio.commonbusiness.common.constants;

public class AppConfig {

    /**
     * The server's address when none is saved under HttpConstants.BASE_HTTP_URL; LoginActivity
     * switches it between the live and the test server.
     */
    public static String IP_PORT = "http://www.vendor.example/weixin-app/";

    /** Host of the register agreement page. */
    public static final String REGISTERAGREEMENTURL = "http://www.vendor.example/";
}
