/*
 * Reads information about installed packages. The instance is created lazily and keeps the first
 * context it is given. getInstance also fills the cached package manager, which getPackageInfo
 * uses directly.
 */
package cn.evledex.maillauncher.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class PackageInfoHelper {

	private Context context;

	private PackageManager packageManager;
	
	public static final String KEY_MMSDK_CHANNEL = "MOBILE_CHANNEL";

	private static PackageInfoHelper instance;

	private PackageInfoHelper(Context context) {
		this.context = context;
	}

	public static PackageInfoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PackageInfoHelper(context);
			instance.getPackageManager();
		}
		return instance;
	}
	
	public static final String getChannelName(Context context) {
		try { 
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns the MOBILE_CHANNEL metadata value, which is null when that key is absent.
			// Missing metadata or any exception gives an empty string.
			if (null != applicationInfo&&null != applicationInfo.metaData) 
			{ 
				return applicationInfo.metaData.getString(KEY_MMSDK_CHANNEL);
			} 
		}
		catch( Exception e) 
      	{
			return "";
      	} 
		return "";
	}

	public PackageManager getPackageManager() {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		return packageManager;
	}
	
	public boolean isPackageInstalled(String packageName) {
		try {
			boolean ret = false;
			// An unknown package throws NameNotFoundException, which is logged and turned into
			// false.
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						packageName, 0);
				if (packageInfo != null) {
					ret = true;
				} else {
					return ret;
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			return ret;
		} finally {
		}

	}

	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			// Looks up this application's own package. A failed lookup leaves info null.
			info = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	public int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public String getVersionName() {
		return getPackageInfo().versionName;
	}

}
