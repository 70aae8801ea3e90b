/*
 * Runs after MainActivity's update check and picks one follow-up: posting the update dialog,
 * posting an automatic login, or doing nothing.
 */
package cn.evledex.maillauncher;

import android.util.Log;

import cn.evledex.maillauncher.login.AppUpdateHelper;
import cn.evledex.maillauncher.login.UpdateCallback;
import cn.evledex.maillauncher.util.LoginState;
import cn.evledex.maillauncher.util.LoginStateUtils;

class UpdateCheckListener implements UpdateCallback {
	final MainActivity activity;
	UpdateCheckListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFinished() {
		// The dialog is posted only when getNeedUpdate is not -1 and the last update time differs
		// from today; this relies on the non-null seed that the application sets at startup.
		if (-1 != AppUpdateHelper.getNeedUpdate() && !AppUpdateHelper.getLastUpdateTime().equals(AppUpdateHelper.getTodayDate())) {
			activity.handler.sendEmptyMessage(MainActivity.MSG_SHOW_UPDATE_DIALOG);
			return;
		}
		Log.d("MainActivity", "getCurrentTime: " + AppUpdateHelper.getTodayDate());
		Log.d("MainActivity", "getAppUpdateLastTime: " + AppUpdateHelper.getLastUpdateTime());
		// Auto-login is skipped only for a known account whose state is LOGOUT. A null uin or any
		// other state posts MSG_DO_LOGIN, where validateInput still checks the fields.
		if (activity.uin != null && LoginState.LOGOUT.equals(LoginStateUtils.getLoginState(activity.uin))) {
		} else {
			activity.handler.sendEmptyMessage(MainActivity.MSG_DO_LOGIN);
			return;
		}
	}
}
