package cn.evledex.maillauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class NewMailNotificationTest extends AppTestBase {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void loginPostsTheUnreadCount() {
        typeAndLogin(launch(), ACCOUNT, PASSWORD);
        // The notification is posted after a background request, so wait until exactly one is
        // shown.
        waitUntil(() -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("139邮箱", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("收到3新封邮件", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void malformedUnreadAnswerIsOnlyLogged() {
        // An answer without an unread count must post nothing and must not throw.
        launch().showNewMailNotification("{\"code\":\"FA_INVALID_SESSION\"}");
        assertEquals(0, notifications().size());
    }
}
