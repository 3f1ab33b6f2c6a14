package com.velbevio.commonbusiness.common.constants;

public class ExtraConstants {

    /** What a camera screen's result holds: 0 the ID card data, 1 a face, 2 an ID card picture. */
    public static final String HANDLE_TYPE = "extra:handle_type";

    /** Which web screen opened the camera screen. */
    public static final String WHICH_WEBVIEW = "extra:which_webview";
}
