package cn.evledex.maillauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.evledex.maillauncher.login.AppUpdateHelper;
import cn.evledex.maillauncher.util.PrefsHelper;
import cn.evledex.standin.ConnectTunnel;
import cn.evledex.standin.StandInServer;
import mail139.launcher.R;

/**
 * Runs the app in the host with the stand-in server as the phone's HTTP proxy. Each test starts
 * with the app's preferences cleared and no newer release offered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String ACCOUNT = "13800138000";
    protected static final String PASSWORD = "Pass139";

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class, so its tests share it and read its data, such as the picture
        // codes.
        server = StandInServer.start(new File("stubs/stand-in.properties"));
        // Plain HTTP from the app goes through this server as proxy, so it answers for the mail
        // service's hosts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that later classes in the same JVM connect directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void clearState() throws Exception {
        // made here, not at class start: the host puts its TLS provider in place for each test
        HttpsURLConnection.setDefaultSSLSocketFactory(ConnectTunnel.trustingSockets());
        // These files are cleared so no test starts with another test's saved account, session or
        // update config.
        for (String prefs : new String[] {"config_account", "cookieConfig", "lsc", "lt", "appupdate_config",
                "appupdate_config_time"}) {
            // commit writes at once, before the next step reads the preferences.
            PrefsHelper.getPreferences(prefs, 0).edit().clear().commit();
        }
        server.data.setProperty("release.versionCode", "1");
        // Matches the app's version, so start does not reset the update config.
        AppUpdateHelper.setVersion("1");
    }

    /**
     * Starts MainActivity as the host does and waits for the update check at start: its answer
     * either offers a release or clears the update config.
     */
    protected static MainActivity launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // -1 is the unset value; without this wait the answer could arrive in the middle of a
        // test.
        waitUntil(() -> AppUpdateHelper.getNeedUpdate() != -1 || AppUpdateHelper.getVersion().isEmpty());
        // Lets the main looper run the work posted by that answer.
        idleFor(50);
        return controller.get();
    }

    protected static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idles in steps so results that worker threads post to the main thread are handled
            // while waiting.
            idleFor(20);
        }
    }

    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs at least once, so idleFor(0) still idles twice and sleeps 10 ms.
        do {
            // The main looper runs posted messages only when idled here; the sleep gives worker
            // threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // A last idle handles what was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the account and password as a user does and taps the login button. */
    protected static void typeAndLogin(MainActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.edt_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** The URL of the next page the app opened in a browser, waiting for it. */
    protected static String nextBrowserUrl() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call gives the next one;
        // the array carries it out of the lambda.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0].getDataString();
    }

    protected static String errorShown(MainActivity activity) {
        View error = activity.findViewById(R.id.txt_errormsgs);
        // null while the view is hidden, so text left in a hidden error view is not taken as
        // shown.
        return error.getVisibility() == View.VISIBLE ? ((android.widget.TextView) error).getText().toString() : null;
    }
}
