/*
 * One shared Gson instance parses JSON strings into objects, either by class or by a full generic
 * Type.
 */
package com.privavo.tsfsend.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T parseJson(Class<T> cls, String json) {
        // Gson returns null for null or empty input rather than throwing.
        return gson.fromJson(json, cls);
    }

    //泛型类型，如 new TypeToken<List<Bean>>(){}.getType()
    public static <T> T parseJson(Type type, String json) {
        return gson.fromJson(json, type);
    }
}
