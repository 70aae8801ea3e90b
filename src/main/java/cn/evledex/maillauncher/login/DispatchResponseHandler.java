/*
 * Turns the dispatch-URL response into a LoginCallback result. The body is parsed as JSON, and
 * only code "S_OK" with a "var" object holding "loginUrl" reaches onSuccess. A parse or cast
 * failure or a missing key reports a network error. A well-formed reply with another code reports
 * a generic retry error.
 */
package cn.evledex.maillauncher.login;

import android.util.Log;

import cn.evledex.core.http.HttpResponse;
import cn.evledex.core.http.HttpResponseListener;
import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.request.DispatchUrlEntity;

import org.json.JSONObject;

final class DispatchResponseHandler implements HttpResponseListener {
    final LoginCallback callback;

    DispatchResponseHandler(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse response) {
        JSONObject jsonData = null;
        String dispatchUrl = null;
        try {
            Log.d("LoginUtils", "getDispatchUrl|HttpResponseCode:"
                    + response.responseCode);
            // The response object is cast to the DispatchUrlEntity request itself; any other type
            // throws ClassCastException and goes to the network-error path.
            String responseBody = ((DispatchUrlEntity) response).responseBody;
            jsonData = new JSONObject(responseBody);
            Log.d("LoginUtils", "返回的跳转数据是：" + responseBody);
            // 返回的 跳转返回的数据
            if ("S_OK".equals(jsonData.getString("code"))) {
                JSONObject resultData = jsonData.getJSONObject("var");
                // getJSONObject throws instead of returning null when "var" is missing, so that
                // case lands in the catch.
                if (resultData != null) {
                    dispatchUrl = resultData.getString("loginUrl");
                    Log.d("LoginUtils", "dispatchUrl:" + dispatchUrl);
                    callback.onSuccess(dispatchUrl);
                    return;
                }
            }

        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }

            callback.onError("-1", "网络不给力，请稍后再试");
            return;
        }

        callback.onError("-1", "看来遇到点麻烦，请重新再试");

    }
}
