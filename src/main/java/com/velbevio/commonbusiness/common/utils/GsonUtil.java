/*
 * Thin wrappers over one shared Gson instance: the Class overload is for plain types, and the Type
 * overload is for generic ones such as a TypeToken's type.
 */
package com.velbevio.commonbusiness.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T parse(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
