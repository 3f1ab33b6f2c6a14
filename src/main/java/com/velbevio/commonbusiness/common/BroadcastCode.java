/*
 * Int codes for a pay result, per the names: 1 for success, 2 for error, 3 for cancel.
 */
package com.velbevio.commonbusiness.common;

public class BroadcastCode {
    //success_code
    public static final int WXPAY_SUCCESS_CODE = 1;
    //error_code
    public static final int WXPAY_ERR_CODE = 2;
    //cancel_code
    public static final int WXPAY_CANCEL_CODE = 3;
}
