/*
 * Reports whether the active network is in the CONNECTED state. A missing connectivity service or
 * no active network gives false, and so does any other network state, such as connecting.
 */
package cn.evledex.maillauncher.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnect;
        if (connectivityManager == null) {
            isConnect = false;
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnect = activeNetworkInfo == null ? false
                    : NetworkInfo.State.CONNECTED == activeNetworkInfo.getState();
        }
        return isConnect;
    }

}
