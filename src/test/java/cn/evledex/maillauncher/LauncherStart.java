package cn.evledex.maillauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.evledex.standin.ConnectTunnel;
import cn.evledex.standin.StandInServer;

/**
 * The start: the host runs the app (MailLauncherApplication, then MainActivity from the launcher
 * intent) with the stand-in server as the phone's HTTP proxy, then prints what the screen shows
 * and saves it as target/start-screen.png. -Dstandin.data=FILE replaces the stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(new File(System.getProperty("standin.data", "stubs/stand-in.properties")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Set before the activity starts, so HTTPS requests made at start already use it.
        HttpsURLConnection.setDefaultSSLSocketFactory(ConnectTunnel.trustingSockets());
        Context app = RuntimeEnvironment.getApplication();
        // Category and component as the home screen sends them, so the app sees a normal start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // A fixed wait, not a condition: the screen is captured in whatever state start has
        // reached.
        AppTestBase.idleFor(3000);

        // The activity may finish by itself, as when a login at start opens the mail page in a
        // browser.
        System.out.println("== Screen" + (activity.isFinishing() ? " (activity finished)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("== Activities started");
        // Each call removes the intent it returns; the loop ends at null once all are printed.
        for (Intent started; (started = shadowOf((android.app.Application) app).getNextStartedActivity()) != null;) {
            System.out.println(started.getAction() + " " + started.getDataString());
        }
        System.out.println("== Notifications");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            // Either value prints as "null" when a notification has no title or text.
            System.out.println(shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // setup() has laid out the window; a zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist, since FileOutputStream does not create it.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /** The texts of the visible views, an empty field by its hint. */
    private static void printTexts(View view) {
        // A hidden view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getResourceEntryName throws for NO_ID, so a view without an id prints with an empty
            // name.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // An empty field prints its hint, marked as such, so a blank form still shows what
            // each field is.
            boolean hint = text instanceof EditText && text.getText().length() == 0;
            System.out.println(name + (hint ? " (hint): " + text.getHint() : ": " + text.getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
