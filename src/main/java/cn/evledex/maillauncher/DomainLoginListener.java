/*
 * Forwards the result of a domain-routed login to MainActivity's handler. Success sends the result
 * string as MSG_JUMP_URL, which opens it as a web page. Failure sends only the error description
 * as MSG_SHOW_ERRORS and drops the error code.
 */
package cn.evledex.maillauncher;

import android.os.Message;

import cn.evledex.maillauncher.callback.LoginCallback;

 class DomainLoginListener implements LoginCallback {
	final MainActivity activity;
	DomainLoginListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(String result) {
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = MainActivity.MSG_JUMP_URL;
		activity. handler.sendMessage(msg);
	}

	@Override
	public void onError(String errorCode, String errorDesc) {
		Message msgs = Message.obtain();
		msgs.obj = errorDesc;
		msgs.what = MainActivity.MSG_SHOW_ERRORS;
		activity. handler.sendMessage(msgs);
	}
	
}
