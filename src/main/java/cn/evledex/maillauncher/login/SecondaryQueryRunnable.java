package cn.evledex.maillauncher.login;

class SecondaryQueryRunnable implements Runnable {
    final LoginUtils owner;
    final String account;
    final String password;
    final String token;
    final String domain;

    SecondaryQueryRunnable(LoginUtils owner, String account, String password, String token, String domain) {
        this.owner = owner;
        this.account = account;
        this.password = password;
        this.token = token;
        this.domain = domain;
    }

    @Override
    public void run() {
        String entity = LoginUtils.buildVerifyParams(account, password, token, domain);
        owner.sendLoginRequest(account, entity, domain);
    }
}
