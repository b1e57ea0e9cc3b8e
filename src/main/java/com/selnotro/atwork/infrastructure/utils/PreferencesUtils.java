/*
 * Every call goes through sp, which opens the named private preferences file, so callers pass a
 * file name with each key. Writes use apply, which updates memory at once and saves to disk in the
 * background. Lists and objects pass through JsonUtil into a string entry, and reading them back
 * needs the same key and a matching type.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes values in the named SharedPreferences file. Lists and objects are stored as
 * JSON.
 */
public final class PreferencesUtils {

    private PreferencesUtils() {
    }

    private static SharedPreferences sp(Context context, String spName) {
        // A null context falls back to W6sKt.getCtxApp().
        Context target = context != null ? context : W6sKt.getCtxApp();
        return target.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String spName, String key, String value) {
        // A null value removes the key, since SharedPreferences treats putString with null as
        // remove. putStringList, putObject and putObjectList rely on this for null input.
        sp(context, spName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String spName, String key) {
        // Returns null when the key is absent.
        return getString(context, spName, key, null);
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        return sp(context, spName).getString(key, defaultValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        return sp(context, spName).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        sp(context, spName).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        return sp(context, spName).getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        sp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        return sp(context, spName).getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String spName, String key) {
        sp(context, spName).edit().remove(key).apply();
    }

    public static void putStringsToSet(Context context, String spName, String key, Collection<String> values) {
        // The values are copied into a new HashSet, so later changes to the caller's collection
        // are not stored; null values remove the key.
        Set<String> set = values == null ? null : new HashSet<>(values);
        sp(context, spName).edit().putStringSet(key, set).apply();
    }

    public static Set<String> getStringSet(Context context, String spName, String key) {
        Set<String> set = sp(context, spName).getStringSet(key, null);
        // The stored set must not be modified by callers, so hand out a copy.
        return set == null ? null : new HashSet<>(set);
    }

    public static void putStringList(Context context, String spName, String key, List<String> values) {
        putString(context, spName, key, values == null ? null : JsonUtil.toJson(values));
    }

    public static List<String> getStringList(Context context, String spName, String key) {
        // The element type is captured with an anonymous TypeToken because List<String>.class
        // cannot be written. A null parse result becomes an empty list.
        List<String> list = JsonUtil.fromJson(getString(context, spName, key), new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static void putObject(Context context, String spName, String key, Object value) {
        putString(context, spName, key, value == null ? null : JsonUtil.toJson(value));
    }

    public static <T> T getObject(Context context, String spName, String key, Class<T> clazz) {
        return JsonUtil.fromJson(getString(context, spName, key), clazz);
    }

    public static void putObjectList(Context context, String spName, String key, List<?> values) {
        putString(context, spName, key, values == null ? null : JsonUtil.toJson(values));
    }

    public static <T> List<T> getObjectList(Context context, String spName, String key, Class<T> clazz) {
        // TypeToken.getParameterized builds List<clazz> at run time, since a Class<T> alone
        // carries no element type for the list. Unlike getStringList, a null result is returned as
        // it is.
        return JsonUtil.fromJson(getString(context, spName, key), TypeToken.getParameterized(List.class, clazz).getType());
    }
}
