/*
 * Login callback that ignores both success and error, for callers that need no result.
 */
package cn.evledex.maillauncher.login;

import cn.evledex.maillauncher.callback.LoginCallback;

final class EmptyLoginCallback implements LoginCallback {

    @Override
    public void onSuccess(String url) {
    }

    @Override
    public void onError(String code, String msg) {
    }

}
