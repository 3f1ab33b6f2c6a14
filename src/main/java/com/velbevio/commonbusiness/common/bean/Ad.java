/*
 * Holds two public string fields, adUrl and adPicUrl, with no behaviour.
 */
package com.velbevio.commonbusiness.common.bean;

public class Ad {
    public String adUrl;
    public String adPicUrl;
}
