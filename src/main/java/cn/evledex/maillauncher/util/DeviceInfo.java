package cn.evledex.maillauncher.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.evledex.maillauncher.MailLauncherApplication;

/**
 * The phone's IMSI and IMEI; "" when the phone gives none or refuses.
 */
public class DeviceInfo {

	private static TelephonyManager telephony() {
		return (TelephonyManager) MailLauncherApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImsi() {
		try {
			String imsi = telephony().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei() {
		try {
			String imei = telephony().getDeviceId();
			// The same rule as for the IMSI: null becomes "".
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}
}
