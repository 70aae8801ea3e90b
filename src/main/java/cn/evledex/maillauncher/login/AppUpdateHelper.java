/*
 * Keeps app-update state in preferences and starts update checks and downloads. checkUpdate does
 * nothing when offline. Otherwise it builds an update-check request and runs it on a new thread;
 * the request's response handler writes the need-update flag, version, URL, log and size through
 * the setters here. showUpdateNotification gives the shared AppUpdateManager a notification built
 * from a download URL and version, then starts the update. Most values live in the
 * "appupdate_config" store, but the last-update date is kept in the separate
 * "appupdate_config_time" store, so clearConfig leaves it in place.
 */
package cn.evledex.maillauncher.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import cn.evledex.core.http.task.RequestTask;
import cn.evledex.fmk.appupdate.AppUpdateListener;
import cn.evledex.fmk.appupdate.AppUpdateManager;
import cn.evledex.fmk.appupdate.AppUpdateNotification;
import cn.evledex.maillauncher.request.CheckForAppUpdateEntity;
import cn.evledex.maillauncher.util.NetworkUtils;
import cn.evledex.maillauncher.util.PrefsHelper;
import mail139.launcher.R;

public class AppUpdateHelper {

    /**
     * Joins year, month and day with no separators or padding. Calendar.MONTH is zero-based, so
     * year Y, March (index 2) and day 5 give "Y25", and the string length varies with the date.
     */
    public static String getTodayDate() {
        Calendar date = Calendar.getInstance();
        return date.get(Calendar.YEAR) + "" + date.get(Calendar.MONTH)
                + date.get(Calendar.DAY_OF_MONTH);
    }

    public static void setNeedUpdate(int value) {
        // PrefsHelper setters take key, value and store name, while getters take store name, key
        // and default; keep this order when adding entries.
        PrefsHelper.putInt("needUpdate", value, "appupdate_config");
    }

    /**
     * Returns without calling the listener when offline, so callers cannot rely on onFinished
     * always firing.
     */
    public static final void checkUpdate(Context context, UpdateCallback listener) {
        // 检查是否有网络连接，如若无，则跳过更新
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        CheckForAppUpdateEntity request = new CheckForAppUpdateEntity(
                context, new UpdateResponseHandler(listener));
        RequestTask task = new RequestTask(request);
        // Returns as soon as the thread starts; results arrive later through
        // UpdateResponseHandler.
        new Thread(new UpdateRequestRunner(task)).start();
    }

    public static void showUpdateNotification(Context context, String url, String version, AppUpdateListener listener) {
        // Title and ticker both append the version as "(v%s)" to the app name string; the ticker
        // is also prefixed with "开始下载" (start downloading).
        AppUpdateNotification appupdateDetail = new AppUpdateNotification(context,
                null,
                context.getPackageName(),
                String.format(context.getString(R.string.app_name_notify) + "(v%s)",
                        version),
                R.drawable.ic_notify,
                String.format("开始下载" + context.getString(R.string.app_name_notify) + "(v%s)",
                        version),
                url,
                true, "cn.evledex.maillauncher.appupdate", listener);

        AppUpdateManager manager = AppUpdateManager.getInstance();
        manager.setNotification(appupdateDetail);
        manager.startUpdate();
    }

    public static void setLastUpdateTime(String date) {
        PrefsHelper.putString("lastUpdateTime", date, "appupdate_config_time");
    }

    public static String getLastUpdateTime() {
        // Returns an empty string when no check date has been stored.
        return PrefsHelper.getString("appupdate_config_time", "lastUpdateTime", "");
    }

    public static void setVersion(String value) {
        PrefsHelper.putString("version", value, "appupdate_config");
    }

    public static int getNeedUpdate() {
        // -1 means no flag has been stored yet; UpdateResponseHandler writes only 0 or 1.
        return PrefsHelper.getInt("appupdate_config", "needUpdate", -1);
    }

    public static void setUrl(String value) {
        PrefsHelper.putString("url", value, "appupdate_config");
    }

    public static String getVersion() {
        return PrefsHelper.getString("appupdate_config", "version", "");
    }

    public static void setLog(String value) {
        PrefsHelper.putString("log", value, "appupdate_config");
    }

    public static String getUrl() {
        return PrefsHelper.getString("appupdate_config", "url", "");
    }

    public static void setSize(String value) {
        PrefsHelper.putString("size", value, "appupdate_config");
    }

    public static String getLog() {
        return PrefsHelper.getString("appupdate_config", "log", "");
    }

    /**
     * Clears only the appupdate_config store; commit writes synchronously before returning.
     */
    public static void clearConfig() {
        SharedPreferences prefs = PrefsHelper.getPreferences(
                "appupdate_config", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }
}
