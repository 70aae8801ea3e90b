/*
 * Builds a login event string from the saved account, the IMSI and the IMEI, logs it, and sends it
 * as an event. The two methods differ only in the call and the event key they use. Each then logs
 * the channel name read from the package metadata.
 */
package cn.evledex.maillauncher.util;

import android.util.Log;

import cn.evledex.maillauncher.MailLauncherApplication;

import com.chinaMobile.MobileAgent;

public class CustomerEventUtils {
	
	public static void reportLoginToMobileAgent() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("手机号码=").append(AccountCredentials.getSavedAccount())
				.append(",IMSI号").append(DeviceInfo.getImsi()).append(",IMEI号")
				.append(DeviceInfo.getImei());
		String data = stringBuffer.toString();
		Log.d("CustomerEventUtils", "LoginEvent::"+data);
		MobileAgent.onEvent(MailLauncherApplication.appContext,
				"mmsdk_event_login", data);
		Log.d("CustomerEventUtils", "package mm_channel::"+PackageInfoHelper.getChannelName(MailLauncherApplication.appContext));
	}
	
	public static void reportLoginToUmeng() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("手机号码=").append(AccountCredentials.getSavedAccount())
				.append(",IMSI号").append(DeviceInfo.getImsi()).append(",IMEI号")
				.append(DeviceInfo.getImei());
		String data = stringBuffer.toString();
		Log.d("CustomerEventUtils", "LoginEvent::"+data);
		// Sends the same data as the MobileAgent event, under the umeng_event_login key.
		com.a.a.f.a(MailLauncherApplication.appContext,
				"umeng_event_login", data);
		Log.d("CustomerEventUtils", "package umeng_channel::"+PackageInfoHelper.getChannelName(MailLauncherApplication.appContext));
	}
}
