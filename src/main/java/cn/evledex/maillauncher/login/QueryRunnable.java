package cn.evledex.maillauncher.login;

class QueryRunnable implements Runnable {
    final LoginUtils owner;
    final String account;
    final String password;

    QueryRunnable(LoginUtils owner, String account, String password) {
        this.owner = owner;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        String entity = LoginUtils.buildLoginParams(account, password);
        owner.sendLoginRequest(account, entity, null);
    }
}
