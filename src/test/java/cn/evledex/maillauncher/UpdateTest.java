package cn.evledex.maillauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.evledex.maillauncher.login.AppUpdateHelper;
import mail139.launcher.R;

public class UpdateTest extends AppTestBase {

    private MainActivity activity;

    /** Starts the app with a newer release on offer and returns the update dialog. */
    private AlertDialog offered(boolean forced) {
        // Version code 2 makes the served release newer than the running app.
        server.data.setProperty("release.versionCode", "2");
        server.data.setProperty("release.forced", String.valueOf(forced));
        activity = launch();
        // The update check runs in the background, so the offer dialog appears later.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the forced update and waits for the download dialog to say the text. */
    private static Dialog downloaded(AlertDialog offer, String text) {
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks posted by the click, so the download dialog exists before it
        // is looked up.
        idleFor(0);
        Dialog download = ShadowDialog.getLatestDialog();
        TextView state = download.findViewById(R.id.textversion);
        waitUntil(() -> text.equals(state.getText().toString()));
        return download;
    }

    @Test
    public void forcedUpdateIsDownloadedIntoTheAppsFiles() {
        AlertDialog offer = offered(true);
        String message = shadowOf(offer).getMessage().toString();
        assertTrue(message.startsWith("发现新版本（1.1.0）\n\n1. 登录更快\n2. 修正了一些问题"));
        assertTrue(message.contains("强制更新"));
        // A forced update cannot be dismissed: the dialog is not cancelable and shows no negative
        // button.
        assertFalse(shadowOf(offer).isCancelable());
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        Dialog download = downloaded(offer, "已下载完成！");
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress_bar)).getProgress());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mail-launcher-1.1.0.apk");
        // 40960 bytes is the size of the package copied from stubs, so the whole file was written.
        assertEquals(40960, apk.length());
        assertEquals(-1, AppUpdateHelper.getNeedUpdate());
    }

    @Test
    public void failedDownloadCanBeLeftOrRetried() throws Exception {
        // Deleted first so the first download fails. The retry succeeds only after the file is
        // copied into place.
        File late = new File("target/late/mail-launcher-1.1.0.apk");
        Files.deleteIfExists(late.toPath());
        server.data.setProperty("release.package", late.getAbsolutePath());
        try {
            // The failed download shows the timeout text, and the cancel button then finishes the
            // activity.
            Dialog download = downloaded(offered(true), "下载超时，请重试！");
            download.findViewById(R.id.dialog_button_cancel).performClick();
            assertTrue(activity.isFinishing());

            // the dialog stays until the activity is gone: the package is put in place and retried
            late.getParentFile().mkdirs();
            Files.copy(new File("stubs/mail-launcher-1.1.0.apk").toPath(), late.toPath());
            download.findViewById(R.id.dialog_button_ok).performClick();
            TextView state = download.findViewById(R.id.textversion);
            waitUntil(() -> "已下载完成！".equals(state.getText().toString()));
            assertEquals(40960, new File(RuntimeEnvironment.getApplication().getFilesDir(), late.getName()).length());
            assertEquals("", AppUpdateHelper.getUrl());
        } finally {
            server.data.setProperty("release.package", "mail-launcher-1.1.0.apk");
        }
    }

    @Test
    public void optionalUpdateCanWaitAndIsOfferedOnceADay() {
        AlertDialog offer = offered(false);
        assertEquals(activity.getString(R.string.setting_later), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(offer.isShowing());

        // Running onCreate again restarts the app. The same dialog staying the latest shows no new
        // offer was made on the same day.
        RuntimeEnvironment.getApplication().onCreate();
        launch();
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }
}
