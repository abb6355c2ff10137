/*
 * One static SharedPreferences shared by every caller; init must run before any get, put or
 * remove, or prefs is null and they throw. A later init switches all callers to the new file.
 */
package com.lanvenix.android.siamgold.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one preference file, chosen by init.
 */
public class CMPrefUtil {

    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
