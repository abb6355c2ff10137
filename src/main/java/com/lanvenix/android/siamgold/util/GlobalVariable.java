package com.lanvenix.android.siamgold.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Same accessors as GlobalConstant, but on a separate preference file. A key written through one
 * class cannot be read through the other.
 */
public class GlobalVariable
{

	private static final String APP_SHARED_PREFS = "com.lanvenix.android.siamgold.utils";

	private static SharedPreferences.Editor prefsEditor;
	private static SharedPreferences appSharedPrefs;

	public static String getPrefData(String str, Context localContext)
	{
		// Mode 0 is Context.MODE_PRIVATE. The file name is repeated as a literal in every method,
		// so renaming APP_SHARED_PREFS alone changes nothing.
		appSharedPrefs = localContext.getSharedPreferences("com.lanvenix.android.siamgold.utils", 0);
		
		return appSharedPrefs.getString(str, "");
		
	}

	/**
	 * net_sampe is returned when the key is absent.
	 */
	public static String getPrefData(String str, String net_sampe, Context localContext)
	{
		appSharedPrefs = localContext.getSharedPreferences("com.lanvenix.android.siamgold.utils", 0);
		
		return appSharedPrefs.getString(str, net_sampe);
		
	}
	
	public static void setPreData(String key, String data, Context localContext)
	{
		appSharedPrefs = localContext.getSharedPreferences("com.lanvenix.android.siamgold.utils", 0);
		
		prefsEditor = appSharedPrefs.edit();
		
		prefsEditor.putString(key, data);
		// commit blocks until the value is written.
		prefsEditor.commit();
		
	}

	public static boolean getPrefBoolean(String key, Context localContext)
	{
		appSharedPrefs = localContext.getSharedPreferences("com.lanvenix.android.siamgold.utils", 0);
		return appSharedPrefs.getBoolean(key, false);
	}

	public static void setPreBoolean(String key, boolean data, Context localContext)
	{
		appSharedPrefs = localContext.getSharedPreferences("com.lanvenix.android.siamgold.utils", 0);
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putBoolean(key, data);
		prefsEditor.commit();
	}

	public static int getPrefInt(String key, int key_def, Context localContext)
	{
		appSharedPrefs = localContext.getSharedPreferences("com.lanvenix.android.siamgold.utils", 0);
		prefsEditor = appSharedPrefs.edit();
		return appSharedPrefs.getInt(key, key_def);
	}

	public static void setPreInt(String key, int data, Context localContext)
	{
		appSharedPrefs = localContext.getSharedPreferences("com.lanvenix.android.siamgold.utils", 0);
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putInt(key, data);
		prefsEditor.commit();
	}

}
