/*
 * Holds app-wide constants: key strings, request and type codes, feed and chart URLs, and storage
 * paths, plus static flags that any class may change. The storage paths start with no base
 * directory, and setDBPathFolder rebuilds them from the app's external Downloads directory. The
 * preference helpers open the same private preference file on each call and write synchronously
 * with commit. They include a small list format that keeps items joined by ";" in one string.
 */
package com.lanvenix.android.siamgold.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * App-wide constants, preference keys and mutable settings, with helpers over the
 * "com.lanvenix.android.siamgold" preference file.
 */
public class GlobalConstant {

    /**
     * Most key strings below equal their constant names, but ALERT_COUNT's string is
     * "ALERT_NON_PRO_COUNT". Stored data is kept under the string, not the name.
     */
    public static final String PLAY_STORE_UPGRADE = "PLAY_STORE_UPGRADE";
    public static final int SHIFT_STRING = 12;
    public static final String FB_LOGIN = "FB_LOGIN";
    public static final String FB_ID = "FB_ID";
    public static final String FB_NAME = "FB_NAME";
    public static final String FB_EMAIL = "FB_EMAIL";
    public static final String FB_IMAGE = "FB_IMAGE";
    public static final String NOKIA_STORE_UPGRADE = "NOKIA_STORE_UPGRADE";
    public static final String ALERT_COUNT = "ALERT_NON_PRO_COUNT";
    public static final String ALERT_COUNT_FIRST = "ALERT_COUNT_FIRST";
    /**
     * This is a different file from the one GlobalVariable uses, so the same key read through the
     * two classes gives separate values.
     */
    private static final String APP_SHARED_PREFS = "com.lanvenix.android.siamgold";
    public static final String ALERT_PRICE_BELOW = "ALERT_PRICE_BELOW";
    public static final String ALERT_PRICE_ABOVE = "ALERT_PRICE_ABOVE";
    public static final String ALERT_PRICE_DIFF = "ALERT_PRICE_DIFF";
    public static final String ALERT_EXPIRE_DATE = "ALERT_EXPIRE_DATE";
    public static final String ALERT_PRICE_ALERT = "ALERT_PRICE_ALERT";
    public static final String ALERT_PRICE_DIALOG_MANUAL = "ALERT_PRICE_DIALOG_MANUAL";
    /**
     * These are plain static flags, false until set. They live only in memory and start false
     * again in each new process.
     */
    public static boolean BB_PRO_VERSION;
    public static final String ALERT_IS_FIRST = "ALERT_IS_FIRST";
    public static final String IS_HOME_SHORTCUT_CREATED = "IS_HOME_SHORTCUT_CREATED";
    public static boolean BB_FLAG;

    public static final String CUTWORD = "Bangkok Bank Exchange Rates";
    /** The bank rate feed that FileManager.loadXML saves as EXCHANGE_FILE. */
    public static final String EXCHANGE_FEED_URL = ServerUrl.of("https://rates.example:85/rate.xml");
    public static final String GRAPH_URL_GOLD = ServerUrl.of("https://www.kitco.com/images/live/gold.gif");
    public static final String GRAPH_URL_SILVER = ServerUrl.of("https://www.kitco.com/images/live/silver.gif");
    public static final String GRAPH_URL_PLATINUM = ServerUrl.of("https://www.kitco.com/images/live/plati.gif");
    public static final String GRAPH_URL_THAI = ServerUrl.of("https://goldapp.example/lotto/app/get_chart.php");
    public static final String GRAPH_URL_NEW_YORK = ServerUrl.of("https://www.kitco.com/images/live/nygoldw.gif");

    public static final String URL_TV_CHANNEL = ServerUrl.of("https://goldapp.example/lotto/app/get_youtube_news.php?token=YOUR_API_TOKEN");
    public static final String URL_SHORT_NEWS = ServerUrl.of("https://goldapp.example/lotto/app/get_shortnews.php?token=YOUR_API_TOKEN");

    // Strings
    public static String PACKAGE_NAME = "com.lanvenix.android.siamgold";
    /**
     * Built once when the class loads, so assigning PACKAGE_NAME later does not change
     * PACKAGE_PATH or the folders built from it.
     */
    public static String PACKAGE_PATH = "/Android/data/" + PACKAGE_NAME + "/files";
    /**
     * This stays empty until setDBPathFolder runs. Until then RATE_FOLDER is
     * "/Android/data/com.lanvenix.android.siamgold/files/exchangeRate/".
     */
    public static String SDCARD_PATH = "";
    public static String RATE_FOLDER = SDCARD_PATH + PACKAGE_PATH + "/exchangeRate/";
    /**
     * These three follow RATE_FOLDER: setDBPathFolder computes them again.
     */
    public static String EXCHANGE_FILE = RATE_FOLDER + "rate.xml";
    public static String MEDIA_FOLDER = RATE_FOLDER + "media/";
    public static String IMAGES_FOLDER = RATE_FOLDER + "images/";

    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_LOGOUT = "KEY_LOGOUT";
    public static final String KEY_PERMISSION_EMAIL = "KEY_PERMISSION_EMAIL";
    public static final String KEY_SHOW_GUIDE = "KEY_SHOW_GUIDE";
    public static final String KEY_IS_CERTIFICATE = "KEY_IS_CERTIFICATE";
    public static final String KEY_EXPIRY_DATE = "KEY_EXPIRY_DATE";
    public static final String KEY_PACKAGE_ID = "KEY_PACKAGE_ID";
    public static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    public static final String KEY_PATH_LOGO = "KEY_PATH_LOGO";
    public static final String KEY_SELLER_ID = "KEY_SELLER_ID";
    public static final String KEY_STORENAME = "KEY_STORENAME";
    public static final String KEY_COUNT_PRODUCTS = "KEY_COUNT_PRODUCTS";
    public static final String KEY_SELLER_CODE = "KEY_SELLER_CODE";
    public static final int TYPE_STORE_PRODUCT = 1;
    public static final int TYPE_STORE_CATEGORY = 2;
    public static final int TYPE_STORE_CATEGORY_FRAGMENT = 3;
    public static final int TYPE_STORE_RECOMMEND = 4;
    public static final int TYPE_STORE_RECOMMEND_HOME = 5;
    public static final int ACTIVITY_MAP = 1011;
    public static final int ACTIVITY_SORT = 1021;
    public static final int CAMERA_REQUEST = 1;
    public static final int GALLERY_PICTURE = 2;

    /**
     * These are boxed Boolean flags that hold FALSE at load, and unboxing one that has been set to
     * null throws NullPointerException.
     */
    public static Boolean IS_ORNAMENT = false;
    public static Boolean IS_HISTORY_ADAPTER = false;
    public static final Boolean IS_FOR_TABLETS = false;

    /**
     * Both lists stay null until some code assigns them.
     */
    public static List<String> VALUE_ASSOCICATION_FORECASTS;
    public static List<String> VALUE_ASSOCICATION_FORECASTS_COLOR;
    /**
     * An in-memory counter starting at 0. It is not saved to preferences, so it resets in each new
     * process.
     */
    public static int mIsInterstitialsShownYet = 0;

    /**
     * Must run before RATE_FOLDER is read. PACKAGE_PATH is nested inside the app's Downloads
     * directory. For example, a base of ".../files/Download" gives
     * ".../files/Download/Android/data/com.lanvenix.android.siamgold/files/exchangeRate/".
     */
    public static void setDBPathFolder(Context context) {
        // getExternalFilesDir gives an app-specific directory, which needs no storage permission
        // and is removed with the app.
        SDCARD_PATH = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // The four paths are rebuilt together so they stay consistent, and FileManager reads
        // EXCHANGE_FILE again in loadXML.
        RATE_FOLDER = SDCARD_PATH + PACKAGE_PATH + "/exchangeRate/";
        EXCHANGE_FILE = RATE_FOLDER + "rate.xml";
        MEDIA_FOLDER = RATE_FOLDER + "media/";
        IMAGES_FOLDER = RATE_FOLDER + "images/";
    }

    /**
     * Every helper overwrites both fields before use, so no helper depends on what an earlier call
     * left in them. They are shared by all threads without locking.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences appSharedPrefs;

    public static int getPrefInt(String key, int defValue, Context context) {
        // getSharedPreferences returns the same instance for a given name within a process, so
        // opening the file on every call is cheap.
        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
        return appSharedPrefs.getInt(key, defValue);
    }

    public static void setPreInt(String key, int value, Context context) {
        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putInt(key, value);
        // commit writes to disk synchronously on the calling thread, and its success result is not
        // used.
        prefsEditor.commit();
    }

    public static String getPrefData(String key, Context context) {
        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
        // A missing key gives "", not null.
        return appSharedPrefs.getString(key, "");
    }

    public static void setPreData(String key, String value, Context context) {
        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public static boolean getPrefBoolean(String key, Context context) {
        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // A missing key gives false, and a value stored under the key with another type makes
        // getBoolean throw ClassCastException.
        return appSharedPrefs.getBoolean(key, false);
    }

    public static void setPreBoolean(String key, boolean value, Context context) {
        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * Stores a list as one ";"-joined string. Adding "c" to "a;b" stores "a;b;c". The duplicate
     * check compares whole items, so "12" is added when only "123" is stored.
     */
    public static void addPreArray(Context context, String key, String value) {

        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // When the stored list is empty, the new value is stored on its own after the cleanup
        // below.
        String str = appSharedPrefs.getString(key, "");
        if (!str.equals("")) {
            // Wrapping both in ";" lets the first and last items match like the middle ones, so
            // "a" in "a;b" is found as ";a;" inside ";a;b;".
            if ((";" + str + ";").contains(";" + value + ";")) {
                return;
            } else {
                value = str + ";" + value;
            }
        }
        // The cleanup removes doubled and outer separators, so storing ";x;" into an empty list
        // gives "x".
        value = value.replaceAll(";;", ";");
        value = StringUtils.removeStart(value, ";");
        value = StringUtils.removeEnd(value, ";");
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Removes the item equal to value, taken literally. Removing "b" from "a;bc;b" leaves "a;bc".
     */
    public static void removeItemInPreArray(Context context, String key, String value) {

        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        String str = appSharedPrefs.getString(key, "");
        // replace is literal, not a regular expression, so items with regex characters match as
        // written.
        str = (";" + str + ";").replace(";" + value + ";", ";");
        // Removing "a" from "a;b" gives ";b;" at this point, then "b" once the outer separators
        // are stripped. The key is written back even when nothing matched.
        str = str.replaceAll(";;", ";");
        str = StringUtils.removeStart(str, ";");
        str = StringUtils.removeEnd(str, ";");
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, str);
        prefsEditor.commit();
    }

    public static String getPreArray(Context context, String key) {

        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns the raw ";"-joined string, or "" when the key is absent, and callers split it
        // themselves.
        return appSharedPrefs.getString(key, "");
    }

    /**
     * Whole-item test: "b" does not count as present in "a;bc".
     */
    public static boolean containInPreArray(Context context, String key, String value) {

        appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        String str = appSharedPrefs.getString(key, "");
        // With nothing stored, ";;" contains ";;", so an empty value counts as present.
        if ((";" + str + ";").contains(";" + value + ";")) {
            return true;
        }
        return false;
    }

    public static final String isLogout="";

    /**
     * Mutable shared status text that this class never saves.
     */
    public static String subscribeStatusFlag="";

    public static String TV_BOOKMARK_KEY = "TV_BOOKMARK_KEY";

}
