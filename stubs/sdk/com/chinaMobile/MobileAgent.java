/*
 * Stand-in for China Mobile's analytics SDK, a service that cannot be had here: a plain stand-in
 * that records the events it is given and has no online config to deliver.
 */
package com.chinaMobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileAgent {

    /** The events recorded, each as "id:data". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void updateOnlineConfig(Context context) {
    }

    public static void setUpdateOnlineConfigListen(UpdateOnlineConfigListener listener) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String data) {
        events.add(eventId + ":" + data);
    }
}
