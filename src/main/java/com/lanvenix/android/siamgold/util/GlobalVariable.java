/*
 * Reads and writes string, boolean and int values in a private preference file of its own,
 * separate from the one GlobalConstant uses, and opens it again on each call. Writes go through
 * commit, which saves to disk on the calling thread before returning.
 */
package com.lanvenix.android.siamgold.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalVariable
{

	private static final String APP_SHARED_PREFS = "com.lanvenix.android.siamgold.utils";

	private static SharedPreferences.Editor prefsEditor;
	/**
	 * Each method reassigns these static fields before use, so no call relies on state left by
	 * another.
	 */
	private static SharedPreferences appSharedPrefs;

	public static String getPrefData(String key, Context context)
	{
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		
		// A missing key gives "".
		return appSharedPrefs.getString(key, "");
		
	}

	/**
	 * defValue is returned when the key is absent.
	 */
	public static String getPrefData(String key, String defValue, Context context)
	{
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		
		return appSharedPrefs.getString(key, defValue);
		
	}
	
	public static void setPreData(String key, String data, Context context)
	{
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		
		prefsEditor = appSharedPrefs.edit();
		
		prefsEditor.putString(key, data);
		prefsEditor.commit();
		
	}

	public static boolean getPrefBoolean(String key, Context context)
	{
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		// A missing key gives false.
		return appSharedPrefs.getBoolean(key, false);
	}

	public static void setPreBoolean(String key, boolean data, Context context)
	{
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putBoolean(key, data);
		prefsEditor.commit();
	}

	public static int getPrefInt(String key, int defValue, Context context)
	{
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
		return appSharedPrefs.getInt(key, defValue);
	}

	/**
	 * This uses the same key names as GlobalConstant.setPreInt but a different file, so values
	 * stored through the two classes are independent.
	 */
	public static void setPreInt(String key, int data, Context context)
	{
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putInt(key, data);
		prefsEditor.commit();
	}

}
