/*
 * Dispatches on the main thread, turning message codes from MainActivity and its listeners into
 * calls on the activity. Each case maps one code to one or more activity methods. Error cases
 * re-enable the inputs or reset the captcha before showing text, so the user can retry. Every
 * message, handled or not, is then passed on to the base Handler.
 */
package cn.evledex.maillauncher;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import mail139.launcher.R;

class MainActivityHandler extends Handler{
	final MainActivity activity;
	MainActivityHandler(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
	
		switch (msg.what) {
		// 显示进度条
		case MainActivity.MSG_SHOW_PROGRESS:
			activity. showProgressDialog();
			break;

		// 将错误信息显示到页面上
		case MainActivity.MSG_SHOW_ERRORS:
			activity. enableLoginInputs();
			activity. dismissProgressDialog();
			// A null payload means no description arrived, so the network-timeout text is shown
			// instead.
			if (msg.obj != null) {
				activity. showError(msg.obj.toString());
			} else {
				activity. showError(activity.  getString(R.string.msg_net_timeout));
			}
			break;

		// 将错误信息显示到页面上
		case MainActivity.MSG_SHOW_VERIFY_CODE_ERRORS:
			// Order: the dialog closes, the captcha row is shown and cleared, a new image is
			// requested, and then the message appears.
			activity. dismissProgressDialog();
			activity. resetCaptchaInputs();
			activity. refreshCaptcha();
			activity. showError(msg.obj.toString());
			break;

		case MainActivity.LAUNCHER_NEW_MAIL_NOTIFY:
			activity.  showNewMailNotification(msg.obj.toString());
			break;
		case MainActivity.LAUNCHER_ERROR:
			activity.  enableLoginInputs();
			activity.  showError(activity.  getString(R.string.check_browser));
			break;
		case MainActivity.MSG_LOAD_MAIL_PAGE:
			activity. loadMainPage();
			break;
		case MainActivity.MSG_DO_LOGIN:
			activity. doLogin();
			break;
		case MainActivity.MSG_LOGIN_ACTIVITY_FINISH:
			activity. onLoginSuccess();
			break;

		case MainActivity.MSG_SHOW_UPDATE_DIALOG:
			activity.  showUpdateDialog();
			break;

		case MainActivity.MSG_ENABLE_INPUTS:
			activity.  enableLoginInputs();
			break;

		case MainActivity.MSG_JUMP_URL:
			activity.  openWebPage(msg.obj.toString());
			break;
		
		case MainActivity.MSG_FETCH_CAPTCHA:
			activity.  showCaptcha();
			break;
		case MainActivity.MSG_NETWORK_FAIL:
			Log.d("MainActivity", "getPicture is failed");
			activity.  showCaptchaPlaceholder();
			break;

		}
		super.handleMessage(msg);
	
		}
	
}
