/*
 * Reads and writes a single private shared-preferences file for the app, keyed by the constants
 * below. Each write opens its own editor and applies it asynchronously, while clear2 commits
 * synchronously; objects and lists are stored as Gson JSON strings and read back with a class or
 * Type. Missing int and boolean keys read as 0 or false, and missing object or list keys read as
 * null.
 */
package com.pelmezo.android.litecloud.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.Primitives;
import com.pelmezo.android.litecloud.MailTimeApplication;

import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;

public final class PreferenceStore {

    /**
     * Keys stored in shared preferences
     */
    public static final String ACCOUNT_POSITION_KEY = "account_position";
    public static final String FOLDER_POSITION_KEY = "folder_position";
    public static final String ALL_POSITION_KEY = "all_position";
    public static final String IS_ALL_KEY = "is_all";

    private static final String PREFERENCE_NAME = "mailtime_preference";

    /**
     * Needs MailTimeApplication.getInstance() to return a Context, because every read and write in
     * this class goes through this call.
     */
    public static SharedPreferences getPreferences() {
        return MailTimeApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private static void putObject(String key, @Nullable Object value) {
        Gson gson = new Gson();
        String result;
        // A null value is written as the JSON text null, which getObject later parses back to
        // null, so null values round-trip.
        if (value == null) {
            JsonElement jsonElement = JsonNull.INSTANCE;
            StringWriter stringWriter = new StringWriter();
            gson.toJson(jsonElement, stringWriter);
            result = stringWriter.toString();
        } else {
            result = gson.toJson(value, value.getClass());
        }
        getPreferences().edit().putString(key, result).apply();
    }

    private static Object getObject(String key, @NonNull Class<?> clazz) {
        Gson gson = new Gson();
        Object obj = null;
        // An absent key reads as the empty string, and the method returns null before Gson is
        // used.
        String result = getPreferences().getString(key, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            Object typeFrom = gson.fromJson(result, (Type) clazz);
            // Primitives.wrap turns a primitive class such as int into its wrapper class, so the
            // cast also works when clazz is primitive.
            obj = Primitives.wrap(clazz).cast(typeFrom);
        }
        return obj;

    }

    private static void putList(String key, List<?> objs, @NonNull Type type) {
        Gson gson = new Gson();
        // type should carry the element type, for example from a Gson TypeToken; with only
        // List.class, Gson cannot rebuild typed elements when reading.
        String listStr = gson.toJson(objs, type);
        getPreferences().edit().putString(key, listStr).apply();
    }

    private static List<?> getList(String key, Type type) {
        Gson gson = new Gson();
        List<?> reports = null;
        String listStr = getPreferences().getString(key, "");
        if (TextUtils.isEmpty(listStr)) {
            return null;
        }
        // The caller-supplied Type decides the element type; the result is then cast to List
        // without a check.
        reports = (List<?>) gson.fromJson(listStr, type);
        return reports;
    }

    private static void putBoolean2(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    private static boolean getBoolean2(String key) {
        return getPreferences().getBoolean(key, false);
    }

    private static void putLong2(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    private static long getLong2(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    private static void putString2(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    @Nullable
    private static String getString2(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putInt2(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt2(String key) {
        return getPreferences().getInt(key, 0);
    }

    private static void remove2(String key) {
        getPreferences().edit().remove(key).apply();
    }

    private static void clear2() {
        // commit writes synchronously, unlike the apply calls elsewhere, so the file is empty once
        // this returns.
        getPreferences().edit().clear().commit();
    }

}
