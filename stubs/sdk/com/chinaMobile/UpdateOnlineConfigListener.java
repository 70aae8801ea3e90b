/*
 * Stand-in for China Mobile's analytics SDK: the listener that gets the online config.
 */
package com.chinaMobile;

import org.json.JSONObject;

public interface UpdateOnlineConfigListener {

    void onDataReceived(JSONObject config);
}
