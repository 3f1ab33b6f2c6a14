package com.velbevio.commonbusiness.common.callback;

/**
 * Answer whose payload is under "info".
 */
public class LzyResponse<T> {
    public T info;
}
