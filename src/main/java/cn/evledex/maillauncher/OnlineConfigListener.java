package cn.evledex.maillauncher;

import android.app.Application;
import android.util.Log;

import com.chinaMobile.UpdateOnlineConfigListener;

import org.json.JSONObject;

/**
 * Listens for the online config of MobileAgent and logs it.
 */
class OnlineConfigListener implements UpdateOnlineConfigListener {
	final Application application;
	OnlineConfigListener(Application application){
		this.application = application;
	}

	@Override
	public void onDataReceived(JSONObject config) {
		// String concatenation logs a null config as "null" rather than throwing; nothing else is
		// done with it.
		Log.d("MailLauncherApplication", "MobileAgent online config:" + config);
	}
}
