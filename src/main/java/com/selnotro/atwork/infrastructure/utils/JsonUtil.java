/*
 * Wraps one shared Gson instance that turns objects into JSON and back. Both fromJson overloads
 * return null for null or empty text, and log instead of throwing when the JSON is malformed. The
 * Type overload serves generic targets such as lists.
 */
package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON through Gson. Parsing failures give null instead of throwing.
 */
public final class JsonUtil {

    /**
     * Gson instances are thread-safe, so this one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Gson writes the text "null" for a null object.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonList(List<?> list) {
        return GSON.toJson(list);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger.e("JsonUtil", "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Give this overload the Type from a TypeToken for generic targets, because a Class loses its
     * type arguments.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.e("JsonUtil", "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    /** True when the text, ignoring leading blanks, is a JSON array. */
    public static boolean checkArrayJson(String json) {
        // Only the first non-blank character is checked, so "[oops" counts as an array and nothing
        // after it is validated.
        return json != null && json.trim().startsWith("[");
    }
}
