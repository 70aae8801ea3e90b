/*
 * Runnable that carries credentials, domain and callback to a background thread. There it runs the
 * blocking Sina login on a new SinaLoginClient, which reports through the callback.
 */
package cn.evledex.maillauncher.login;

import cn.evledex.maillauncher.callback.LoginCallback;

final class LoginTask implements Runnable {
    final String account;
    final String password;
    final MailDomain mailDomain;
    final LoginCallback callback;

    LoginTask(String account, String password, MailDomain mailDomain, LoginCallback callback) {
        this.account = account;
        this.password = password;
        this.mailDomain = mailDomain;
        this.callback = callback;
    }

    @Override
    public void run() {
        new SinaLoginClient().doLogin(account, password, mailDomain, callback);
    }
}
