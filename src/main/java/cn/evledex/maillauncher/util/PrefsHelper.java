/*
 * Thin static wrappers over private SharedPreferences files, where each call names its file.
 * Getters take the file name first and setters take it last. Every write uses commit, which writes
 * before returning.
 */
package cn.evledex.maillauncher.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.maillauncher.MailLauncherApplication;

public class PrefsHelper
{
	/**
	 * Read once when the class initializes, so this class must not be used before
	 * MailLauncherApplication.appContext is assigned.
	 */
	private static final Context appContext = MailLauncherApplication.appContext;

	public static int getInt(String settingName, String key, int defValue)
	{
		return getPreferences(settingName, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static long getLong(String settingName, String key, long defValue)
	{
		return getPreferences(settingName, Context.MODE_PRIVATE).getLong(key, defValue);
	}


	public static SharedPreferences getPreferences(String settingName, int mode)
	{
		// Unlike the typed helpers, this takes its mode from the caller, while every other method
		// passes MODE_PRIVATE.
		return appContext.getSharedPreferences(settingName, mode);
	}


	public static void putInt(String key, int value, String settingName)
	{
		PrefsHelper.getPreferences(settingName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
	
	public static void putLong(String key, long value, String settingName)
	{
		PrefsHelper.getPreferences(settingName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	
	public static void putString(String key, String value, String settingName)
	{
		PrefsHelper.getPreferences(settingName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
	
	
	public static String getString(String settingName, String key, String defValue)
	{
		return getPreferences(settingName, Context.MODE_PRIVATE).getString(key, defValue);
	}
	
}
