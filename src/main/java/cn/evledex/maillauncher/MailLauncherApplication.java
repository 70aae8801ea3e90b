/*
 * Sets up the whole process once when the application starts. onCreate publishes the application
 * as a static context and clears the stored update config when the installed version code differs
 * from the stored one. It also seeds a last-update time, initializes push messaging, registers a
 * screen on/off receiver and hooks the online-config listener. Finally it starts the app's own
 * service with action_type appstart. onTerminate unregisters the receiver that onCreate
 * registered.
 */
package cn.evledex.maillauncher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.evledex.maillauncher.broadcastreceiver.ScreenStateBroadcastReceiver;
import cn.evledex.maillauncher.login.AppUpdateHelper;
import cn.evledex.maillauncher.util.PackageInfoHelper;
import cn.evledex.pns.sdk.PushManager;

import com.chinaMobile.MobileAgent;

public class MailLauncherApplication extends Application {
	ScreenStateBroadcastReceiver screenStateReceiver;
	/**
	 * Set at the start of onCreate; MainActivity passes it to the push bind and unbind calls, so
	 * it is null until the application has been created.
	 */
	public static Context appContext;

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenStateReceiver, filter);
	}

	private void unregisterScreenReceiver() {
		unregisterReceiver(screenStateReceiver);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		Log.d("MailLauncherApplication", "MailLauncherApplication.onCreate");

		// The version code is turned into a string so it can be compared with the stored version.
		// On any mismatch the config is cleared first and the new version saved afterwards, so the
		// clear does not erase the new value.
		String version = "" + PackageInfoHelper.getInstance(this).getVersionCode();
		if (!version.equals(AppUpdateHelper.getVersion())) {
			AppUpdateHelper.clearConfig();
			AppUpdateHelper.setVersion(version);
		}

		if (AppUpdateHelper.getLastUpdateTime() == null) {
			// Seeds a non-null value because UpdateCheckListener calls equals on getLastUpdateTime
			// without a null check.
			AppUpdateHelper.setLastUpdateTime("2011101");
		}

		PushManager.getInstance().initialize(appContext);
		PushManager.getInstance().setDebugMode(true);
		Log.d("MailLauncherApplication", "Version:" + PushManager.getInstance().getVersion(appContext));
		// The receiver must exist before registerScreenReceiver runs, since that method passes
		// this field to registerReceiver.
		screenStateReceiver = new ScreenStateBroadcastReceiver();
		registerScreenReceiver();

		com.a.a.f.b(this);
		com.a.a.f.a(new LibraryCallback(this));
		// 更新在线参数
		MobileAgent.updateOnlineConfig(this);
		// 设置在线参数监听事件
		MobileAgent.setUpdateOnlineConfigListen(new OnlineConfigListener(this));

		Intent startApp = new Intent();
		startApp.setAction("cn.evledex.mail_launcher");
		// setPackage makes the intent explicit to this app, so only its own service that handles
		// this action receives it.
		startApp.setPackage(getPackageName());
		startApp.putExtra("action_type", "appstart");
		startService(startApp);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterScreenReceiver();
	}

}
