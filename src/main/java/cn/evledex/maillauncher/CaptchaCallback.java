/*
 * Receives captcha fetch results for MainActivity. On success it stores the agent id and bitmap on
 * the activity and sets captchaRequired before posting MSG_FETCH_CAPTCHA, so the handler shows the
 * stored image and later logins send that agent id. On failure it posts MSG_NETWORK_FAIL and logs
 * the code.
 */
package cn.evledex.maillauncher;

import android.graphics.Bitmap;
import android.util.Log;

import cn.evledex.maillauncher.login.CaptchaListener;

class CaptchaCallback implements CaptchaListener{
	final MainActivity activity;
	CaptchaCallback(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onError(String errorCode) {
		activity.handler.sendEmptyMessage(MainActivity.MSG_NETWORK_FAIL);
		Log.d("MainActivity", "errorMsg:" + errorCode);
	}

	@Override
	public void onCaptchaLoaded(String agentid, Bitmap bitmap) {
		activity.agentId = agentid;
		activity.captchaBitmap = bitmap;
		activity.captchaRequired = true;
		activity.handler.sendEmptyMessage(MainActivity.MSG_FETCH_CAPTCHA);
		Log.d("MainActivity", "agentid:" + agentid);
	}

}
