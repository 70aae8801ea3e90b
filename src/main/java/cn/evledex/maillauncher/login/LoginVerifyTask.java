package cn.evledex.maillauncher.login;

class LoginVerifyTask implements Runnable {
    final LoginUtils owner;
    final String account;
    final String password;
    final String verifyCode;
    final String verifyAgentId;

    LoginVerifyTask(LoginUtils owner, String account, String password, String verifyCode, String verifyAgentId) {
        this.owner = owner;
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
        this.verifyAgentId = verifyAgentId;
    }

    @Override
    public void run() {
        // The agent id goes into the form and also as the last argument, where a plain login
        // passes null.
        owner.sendLoginRequest(account, LoginUtils.buildVerifyParams(account, password, verifyCode, verifyAgentId), verifyAgentId);
    }
}
