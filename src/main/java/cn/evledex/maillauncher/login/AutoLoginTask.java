/*
 * Runnable that builds login parameters from its account and password with
 * LoginUtils.buildLoginParams and hands them to the owner's sendLoginRequest, with a null third
 * argument.
 */
package cn.evledex.maillauncher.login;

class AutoLoginTask implements Runnable {
    final LoginUtils owner;
    final String account;
    final String password;

    AutoLoginTask(LoginUtils owner, String account, String password) {
        this.owner = owner;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        owner.sendLoginRequest(account, LoginUtils.buildLoginParams(account, password), null);
    }
}
