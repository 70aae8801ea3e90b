package cn.evledex.maillauncher.callback;

/**
 * The result of a login or of a request made with its session.
 */
public interface LoginCallback {

    /**
     * result is a URL after a login and a JSON body for the unread count.
     */
    void onSuccess(String result);

    void onError(String code, String message);
}
