package cn.evledex.maillauncher.login;

import android.graphics.Bitmap;

/**
 * Gets a picture code together with the agent id that pairs it with its code.
 */
public interface CaptchaListener {

    /**
     * errorCode is the HTTP response code as text.
     */
    void onError(String errorCode);

    void onCaptchaLoaded(String agentId, Bitmap bitmap);
}
