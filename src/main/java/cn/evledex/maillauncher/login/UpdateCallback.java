/*
 * Called once an update-check reply with return code 0 has been stored or cleared.
 */
package cn.evledex.maillauncher.login;

public interface UpdateCallback {

    void onFinished();
}
