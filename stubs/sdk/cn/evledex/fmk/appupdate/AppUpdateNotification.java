/*
 * Stand-in for the maker's update framework (not served by any registry): what to download and
 * how to show it in the notification bar.
 */
package cn.evledex.fmk.appupdate;

import android.content.Context;

public class AppUpdateNotification {

    final Context context;
    final String fileName;
    final String title;
    final int icon;
    final String ticker;
    final String url;
    final boolean showNotification;
    final String tag;
    final AppUpdateListener listener;

    /**
     * @param fileName the name in the app's files; null takes the last part of the url
     * @param packageName the app whose update this is
     * @param tag the tag of the progress notification
     */
    public AppUpdateNotification(Context context, String fileName, String packageName, String title, int icon,
            String ticker, String url, boolean showNotification, String tag, AppUpdateListener listener) {
        this.context = context;
        this.fileName = fileName != null ? fileName : url.substring(url.lastIndexOf('/') + 1);
        this.title = title;
        this.icon = icon;
        this.ticker = ticker;
        this.url = url;
        this.showNotification = showNotification;
        this.tag = tag;
        this.listener = listener;
    }
}
