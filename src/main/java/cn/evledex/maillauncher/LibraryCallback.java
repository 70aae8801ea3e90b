package cn.evledex.maillauncher;

import android.app.Application;
import android.util.Log;

import com.a.a.OnlineConfigCallback;

import org.json.JSONObject;

/**
 * Listens for the online config of the second analytics SDK and logs it.
 */
class LibraryCallback implements OnlineConfigCallback {
	final Application application;
	LibraryCallback(Application application){
		this.application = application;
	}

	@Override
	public void onDataReceived(JSONObject config) {
		// String concatenation logs a null config as "null" rather than throwing; nothing else is
		// done with it.
		Log.d("MailLauncherApplication", "online config:" + config);
	}
}
