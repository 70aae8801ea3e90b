/*
 * Routes the outcome of a plain or captcha login to MainActivity's handler. Success posts
 * MSG_LOGIN_ACTIVITY_FINISH, which runs onLoginSuccess. Errors carry their description: codes
 * found in LoginUtils.captchaCodes post MSG_SHOW_VERIFY_CODE_ERRORS, so the captcha row is shown
 * and a new image fetched, while every other code posts MSG_SHOW_ERRORS.
 */
package cn.evledex.maillauncher;

import android.os.Message;
import android.util.Log;

import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.login.LoginUtils;

class LoginResultListener implements LoginCallback {
	final MainActivity activity;
	 LoginResultListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(final String shortAddr) {
		Log.d("MainActivity", "LoginSuccess");
		activity.handler.sendEmptyMessage(MainActivity.MSG_LOGIN_ACTIVITY_FINISH);
	}

	@Override
	public void onError(String errorCode, String errorDesc) {
		Message message = Message.obtain();
		message.obj = errorDesc;
		if (LoginUtils.captchaCodes.contains(errorCode)) {
			// need verify code
			message.what = MainActivity.MSG_SHOW_VERIFY_CODE_ERRORS;
			activity. handler.sendMessage(message);
		} else {
			// others errors, not show captcha
			message.what = MainActivity.MSG_SHOW_ERRORS;
			activity.  handler.sendMessage(message);
		}
	}
	
}
