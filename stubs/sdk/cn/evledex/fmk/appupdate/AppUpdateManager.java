/*
 * Stand-in for the maker's update framework (not served by any registry): downloads the package
 * in the background into the app's files, shows its progress in a notification and reports it to
 * the listener.
 */
package cn.evledex.fmk.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import cn.evledex.core.http.task.RequestTask;

public class AppUpdateManager {

    private static final AppUpdateManager INSTANCE = new AppUpdateManager();

    private AppUpdateNotification notification;

    public static AppUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setNotification(AppUpdateNotification notification) {
        this.notification = notification;
    }

    public void startUpdate() {
        final AppUpdateNotification update = notification;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(update);
            }
        }).start();
    }

    private static void download(AppUpdateNotification update) {
        HttpURLConnection connection = null;
        try {
            connection = RequestTask.open(update.url);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            File file = new File(update.context.getFilesDir(), update.fileName);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int reported = -1;
                for (int read; (read = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != reported && percent < 100) {
                        reported = percent;
                        report(update, 0, percent, percent + "%");
                    }
                }
            }
            report(update, 2, 100, "下载完成");
        } catch (Exception e) {
            Log.w("AppUpdateManager", "download failed: " + update.url, e);
            report(update, 1, 0, "下载失败");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void report(AppUpdateNotification update, int state, int progress, String text) {
        if (update.showNotification) {
            Notification shown = new Notification.Builder(update.context).setSmallIcon(update.icon)
                    .setTicker(update.ticker).setContentTitle(update.title).setContentText(text)
                    .setProgress(100, progress, false).build();
            ((NotificationManager) update.context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(update.tag, 1, shown);
        }
        update.listener.onProgress(state, progress);
    }
}
