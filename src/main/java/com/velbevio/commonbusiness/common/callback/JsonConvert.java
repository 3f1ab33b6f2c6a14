package com.velbevio.commonbusiness.common.callback;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses a JSON body with Gson into the type that an anonymous subclass names:
 * {@code new JsonConvert<LoginBean>() {}}.
 */
public class JsonConvert<T> implements Converter<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
