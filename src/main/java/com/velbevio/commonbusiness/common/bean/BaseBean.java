package com.velbevio.commonbusiness.common.bean;

/**
 * The server's answer: success, its message and the payload under "info".
 */
public class BaseBean<T> {
    private boolean success;
    private String message;
    private T info;

    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getInfo() {
        return info;
    }
}
