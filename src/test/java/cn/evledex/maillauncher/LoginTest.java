package cn.evledex.maillauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.evledex.maillauncher.dialog.TitledProgressDialog;
import cn.evledex.maillauncher.login.AppUpdateHelper;
import cn.evledex.maillauncher.login.CookieConfig;
import cn.evledex.maillauncher.login.LoginUtils;
import cn.evledex.maillauncher.util.AccountCredentials;
import cn.evledex.maillauncher.util.LoginState;
import cn.evledex.maillauncher.util.LoginStateUtils;
import cn.evledex.pns.sdk.PushManager;
import com.chinaMobile.MobileAgent;
import mail139.launcher.R;

public class LoginTest extends AppTestBase {

    @Test
    public void typedLoginOpensTheMailPage() {
        MainActivity activity = launch();
        typeAndLogin(activity, ACCOUNT, PASSWORD);
        // Lets the progress dialog appear before waiting for the browser.
        idleFor(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TitledProgressDialog);

        String url = nextBrowserUrl();
        // The sid is the one the login stored in CookieConfig.
        assertEquals("http://html5.mail.10086.cn/html/index.html?sid=" + CookieConfig.getSid() + "&clientId=10239", url);
        // The login screen finishes itself once the mail page is opened.
        assertTrue(activity.isFinishing());
        assertEquals(ACCOUNT, AccountCredentials.getSavedAccount());
        assertEquals(LoginState.LOGIN, LoginStateUtils.getLoginState(ACCOUNT));
        // The push uid is the account's hashCode with the sign bit cleared, e.g. a hash of -5
        // gives 2147483643.
        assertEquals(String.valueOf(ACCOUNT.hashCode() & 0x7fffffff), PushManager.getInstance().getBoundUid());
        // The events arrive after the page opens, so both lists are waited for.
        waitUntil(() -> !com.a.a.f.events.isEmpty() && !MobileAgent.events.isEmpty());
        assertTrue(MobileAgent.events.get(0).startsWith("mmsdk_event_login:手机号码=" + ACCOUNT));
        assertTrue(com.a.a.f.events.get(0).startsWith("umeng_event_login:手机号码=" + ACCOUNT));
    }

    @Test
    public void savedAccountLoggedInBeforeLogsInAtStartWhenNoUpdateIsOffered() {
        AccountCredentials.saveAccount(ACCOUNT, PASSWORD);
        LoginStateUtils.setLoginState(ACCOUNT, LoginState.LOGIN);
        // A needUpdate of 1 does not stop the login at start, and the start's answer sets it back
        // to -1.
        AppUpdateHelper.setNeedUpdate(1);
        launch();
        assertTrue(nextBrowserUrl().endsWith("&clientId=10239"));
        assertEquals(-1, AppUpdateHelper.getNeedUpdate());
    }

    @Test
    public void loginErrorsAreShownBeforeOrAfterTheRequest() {
        MainActivity activity = launch();
        EditText password = activity.findViewById(R.id.edt_password);
        // The first three checks are made in the app before any request, so no wait is needed.
        typeAndLogin(activity, "", "");
        assertEquals("请输入别名或手机号码", errorShown(activity));
        typeAndLogin(activity, ACCOUNT, "");
        assertEquals("请输入邮箱密码", errorShown(activity));
        // Non-ASCII letters fail the account pattern in AccountStatusChecker.
        typeAndLogin(activity, "张三", "x");
        assertEquals("别名或手机号码不存在，请重新输入", errorShown(activity));

        typeAndLogin(activity, ACCOUNT, "wrong");
        // A wrong password empties the password field and enables the login button again.
        waitUntil(() -> "用户名或密码错误，请重新输入,密码大小写必须正确。".equals(errorShown(activity)));
        assertEquals("", password.getText().toString());
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());

        typeAndLogin(activity, "13700137000", "x");
        waitUntil(() -> "别名或手机号码不存在，请重新输入".equals(errorShown(activity)));
        // An unknown account keeps the typed password, unlike a wrong password.
        assertEquals("x", password.getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the message is shown before any request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        typeAndLogin(activity, ACCOUNT, PASSWORD);
        assertEquals(activity.getString(R.string.msg_net_invaliable), errorShown(activity));
    }

    @Test
    public void loginAsAnotherAccountUnbindsThePreviousOne() {
        AccountCredentials.saveAccount(ACCOUNT, PASSWORD);
        CookieConfig.saveUin(ACCOUNT, "42");
        // The saved account is bound for push; any login, even a failed one, unbinds it.
        PushManager.getInstance().bindUid(RuntimeEnvironment.getApplication(), "42", ACCOUNT);
        MainActivity activity = launch();
        typeAndLogin(activity, "13900139000", "wrong");
        waitUntil(() -> errorShown(activity) != null);
        assertNull(PushManager.getInstance().getBoundUid());
    }

    @Test
    public void linksAndNotificationsOpenTheMailTheyName() {
        typeAndLogin(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://y.10086.cn/Ab3dE"))), ACCOUNT, PASSWORD);
        // The short link leads to mail 17600001, opened with readmail; the mid is cleared after
        // use.
        assertTrue(nextBrowserUrl().endsWith("&clientId=10239&mid=17600001&id=readmail"));
        assertEquals("", CookieConfig.getMid());

        typeAndLogin(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://y.10086.cn/s?v=abc"))), ACCOUNT, PASSWORD);
        // An s?v= link opens the subscription list instead of a mail.
        assertTrue(nextBrowserUrl().endsWith("&clientId=10239&id=subscribeList"));

        // With cfn true, nfmid's value 99 becomes the mid of the opened page.
        Intent fromNotification = new Intent(Intent.ACTION_MAIN).putExtra("cfn", true).putExtra("nfmid", "99");
        typeAndLogin(launch(fromNotification), ACCOUNT, PASSWORD);
        assertTrue(nextBrowserUrl().endsWith("&clientId=10239&mid=99&id=readmail"));
    }

    @Test
    public void linksOpenTheBrowserOrSayThereIsNone() {
        MainActivity activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_register).performClick();
        // Register checks the network first and shows the error without opening anything.
        assertEquals(activity.getString(R.string.msg_net_invaliable), errorShown(activity));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        activity.findViewById(R.id.btn_register).performClick();
        assertTrue(nextBrowserUrl().contains("optype=2"));
        activity.findViewById(R.id.txt_toforgetpasswordpage).performClick();
        assertTrue(nextBrowserUrl().contains("optype=10"));
        activity.findViewById(R.id.txt_about).performClick();
        assertEquals("http://www.10086.cn/aboutus", nextBrowserUrl());
        // These links leave the login screen open, unlike a login.
        assertFalse(activity.isFinishing());

        // startActivity now fails when no activity takes the intent, as on a phone without a
        // browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.txt_question).performClick();
        idleFor(50);
        assertEquals(activity.getString(R.string.check_browser), errorShown(activity));
    }

    @Test
    public void autoLoginUsesTheSavedAccountAndErrorCodesAreKnown() {
        RecordingCallback callback = new RecordingCallback();
        AccountCredentials.saveAccount(ACCOUNT, PASSWORD);
        // autoLogin logs in with the saved account, with no typing.
        LoginUtils.create(callback).autoLogin();
        callback.await();
        assertEquals("success", callback.code);

        callback = new RecordingCallback();
        LoginUtils.create(callback).loginAsync(ACCOUNT, "wrong");
        callback.await();
        assertEquals("1", callback.code);
        assertTrue(LoginUtils.isKnownErrorCode());
    }
}
