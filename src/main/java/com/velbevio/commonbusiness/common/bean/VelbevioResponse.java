/*
 * Generic reply envelope with success, code and message strings plus a typed info payload.
 */
package com.velbevio.commonbusiness.common.bean;

public class VelbevioResponse<T> {
    public String success;
    public String code;
    public T info;
    public String message;
}
