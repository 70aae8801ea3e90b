/*
 * Stand-in for the push service's SDK, a service that cannot be had here: a plain stand-in that
 * only keeps the uid that is bound to this phone.
 */
package cn.evledex.pns.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String boundUid;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void setDebugMode(boolean debug) {
    }

    public String getVersion(Context context) {
        return "stand-in";
    }

    public synchronized void bindUid(Context context, String uid, String userNumber) {
        Log.d("PushManager", "bind " + uid + " for " + userNumber);
        boundUid = uid;
    }

    public synchronized void unBindUid(Context context, String uid) {
        Log.d("PushManager", "unbind " + uid);
        if (uid.equals(boundUid)) {
            boundUid = null;
        }
    }

    /** The uid bound now, or null. */
    public synchronized String getBoundUid() {
        return boundUid;
    }
}
