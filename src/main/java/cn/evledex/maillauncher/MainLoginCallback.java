/*
 * Receives the outcome of a login and turns it into work on MainActivity's handler. A success
 * stores the returned URL as the activity's base URL, posts the load-mail-page message and reports
 * two login events. An error posts a show-errors message that carries the error text.
 */
package cn.evledex.maillauncher;

import android.os.Message;
import android.util.Log;

import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.util.CustomerEventUtils;

/**
 * Login callback that forwards the login result to the
 * handler of MainActivity.
 */
class MainLoginCallback implements LoginCallback {

    final MainActivity activity;

    MainLoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url) {
        // Stored before the message is sent, so the URL is already set when the handler processes
        // MSG_LOAD_MAIL_PAGE.
        activity.baseUrl = url;
        activity.handler.sendEmptyMessage(MainActivity.MSG_LOAD_MAIL_PAGE);
        CustomerEventUtils.reportLoginToUmeng();
        CustomerEventUtils.reportLoginToMobileAgent();
    }

    @Override
    public void onError(final String code, final String errorMessage) {
        Log.d("MainActivity", "error:" + errorMessage);
        Message msg = Message.obtain();
        msg.obj = errorMessage;
        msg.what = MainActivity.MSG_SHOW_ERRORS;
        activity.handler.sendMessage(msg);
    }
}
