/*
 * A singleton that posts notifications. init must be called before posting, and only the first
 * context passed to it is kept. Each notification cancels itself when tapped, vibrates briefly,
 * plays a sound only when a ring URI is given, and opens the supplied intent.
 */
package cn.evledex.maillauncher.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NotificationHelper {
	private static final NotificationHelper INSTANCE = new NotificationHelper();

	private Context context;

	private static NotificationManager notificationManager;

	private NotificationHelper() {
	}

	private PendingIntent buildPendingIntent(Intent intent) {
		// With request code 0 and FLAG_UPDATE_CURRENT, a later intent that matches an earlier one
		// apart from its extras reuses that PendingIntent with the new extras.
		return PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static final NotificationHelper getInstance() {
		return INSTANCE;
	}

	private void postNotification(String tag, int id, int iconRes, Uri ringUri,
			String tickerText, Intent intent, String contentText) {
		Notification notification = new Notification.Builder(context).setContentTitle(tickerText)
				.setContentText(contentText).setContentIntent(buildPendingIntent(intent)).build();
		notification.icon = iconRes;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = tickerText;
		if (ringUri != null) {
			notification.sound = ringUri;
		}
		// 默认使用震动
		notification.vibrate = new long[] { 10, 100 };
		notificationManager.notify(tag, id, notification);
	}

	public NotificationHelper init(Context context) {
		if (this.context == null) {
			this.context = context;
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return this;
	}

	@Deprecated
	public void sendKimNotification(int iconRes, Uri ringUri,
			String tickerText, Intent intent, String contentText) {
		// The tag and id are fixed, so each call replaces the previous notification posted this
		// way.
		postNotification("kim", 1, iconRes, ringUri, tickerText, intent,
				contentText);
	}

}
