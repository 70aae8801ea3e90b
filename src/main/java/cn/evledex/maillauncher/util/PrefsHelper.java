package cn.evledex.maillauncher.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.maillauncher.MailLauncherApplication;

public class PrefsHelper
{
	private static final Context appContext = MailLauncherApplication.appContext;

	public static int getInt2(String settingName, String key, int defValue)
	{
		return getPreferences(settingName, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static long getLong2(String settingName, String key, long defValue)
	{
		return getPreferences(settingName, Context.MODE_PRIVATE).getLong(key, defValue);
	}


	public static SharedPreferences getPreferences(String settingName, int mode)
	{
		return appContext.getSharedPreferences(settingName, mode);
	}


	public static void putInt2(String key, int value, String settingName)
	{
		PrefsHelper.getPreferences(settingName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
	
	public static void putLong2(String key, long value, String settingName)
	{
		PrefsHelper.getPreferences(settingName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	
	public static void putString2(String key, String value, String settingName)
	{
		PrefsHelper.getPreferences(settingName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
	
	
	public static String getString2(String settingName, String key, String defValue)
	{
		return getPreferences(settingName, Context.MODE_PRIVATE).getString(key, defValue);
	}
	
}
