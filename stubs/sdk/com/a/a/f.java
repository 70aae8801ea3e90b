/*
 * Stand-in for the second analytics SDK (its class names are obfuscated), a service that cannot
 * be had here: a plain stand-in that records the events it is given and has no online config to
 * deliver.
 */
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class f {

    /** The events recorded, each as "id:data". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** Asks for the online config. */
    public static void b(Context context) {
    }

    /** Sets the listener of the online config. */
    public static void a(OnlineConfigCallback callback) {
    }

    /** A page shown or left. */
    public static void a(Context context) {
    }

    public static void a(Context context, String eventId, String data) {
        events.add(eventId + ":" + data);
    }
}
