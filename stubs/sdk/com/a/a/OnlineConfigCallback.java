/*
 * Stand-in for the second analytics SDK: the listener that gets the online config.
 */
package com.a.a;

import org.json.JSONObject;

public interface OnlineConfigCallback {

    void onDataReceived(JSONObject config);
}
