/*
 * Adapts the login-callback interface to an unread-mail query. A success posts the count string to
 * MainActivity's handler as a new-mail notify message. An error is only logged, so the handler
 * receives nothing on failure.
 */
package cn.evledex.maillauncher;

import android.os.Message;
import android.util.Log;

import cn.evledex.maillauncher.callback.LoginCallback;

class UnreadCountCallback implements LoginCallback {

    final MainActivity activity;

    UnreadCountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String unreadMailCount) {
        Message message = Message.obtain();
        message.what = MainActivity.LAUNCHER_NEW_MAIL_NOTIFY;
        message.obj = unreadMailCount;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        Log.e("MainActivity", String.format("queryUnreadMailCount errorCode:%s | errorMsg:%s", errorCode, errorMsg));
    }
}
