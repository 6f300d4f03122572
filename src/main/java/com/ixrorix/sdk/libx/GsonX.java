/*
 * Wraps one shared Gson instance for converting between JSON text and objects, and turns malformed
 * input into a null result instead of an exception.
 */
package com.ixrorix.sdk.libx;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonX {

    private static final Gson gson = new Gson();

    /**
     * On JsonSyntaxException it prints the stack trace and returns null, so callers must check for
     * null; other exceptions still propagate.
     */
    public static <T> T fromJson(String json, Type t) {
        T obj = null;
        try {
            obj = gson.fromJson(json, t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
