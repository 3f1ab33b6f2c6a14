/*
 * Stand-in for okgo's Converter: turns OkHttp's response into the request's result type.
 */
package com.lzy.okgo.convert;

public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
