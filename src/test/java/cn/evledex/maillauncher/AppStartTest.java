package cn.evledex.maillauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.evledex.maillauncher.login.AppUpdateHelper;
import cn.evledex.maillauncher.util.AccountCredentials;
import cn.evledex.maillauncher.util.MailPushParser;
import mail139.launcher.R;

public class AppStartTest extends AppTestBase {

    @Test
    public void startResetsUpdateConfigOnAnotherVersionAndTellsTheService() {
        // A stored version other than the app's "1" makes start reset the update config.
        AppUpdateHelper.setVersion("0");
        AppUpdateHelper.setUrl("http://mail.10086.cn/launcher/old.apk");
        MailLauncherApplication app = (MailLauncherApplication) RuntimeEnvironment.getApplication();
        // Called by hand so start runs again and sees the changed config.
        app.onCreate();

        assertEquals("1", AppUpdateHelper.getVersion());
        assertEquals("", AppUpdateHelper.getUrl());
        // Start also tells a service, with the appstart action type.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("appstart", service.getStringExtra("action_type"));
        assertEquals("cn.evledex.mail_launcher", service.getAction());
    }

    @Test
    public void loginScreenShowsSavedAccountAndVersion() {
        AccountCredentials.saveAccount(ACCOUNT, PASSWORD);
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("cf", "wd"));

        assertEquals(ACCOUNT, ((EditText) activity.findViewById(R.id.edt_account)).getText().toString());
        assertEquals(PASSWORD, ((EditText) activity.findViewById(R.id.edt_password)).getText().toString());
        assertEquals("v1.0.0", ((TextView) activity.findViewById(R.id.txt_v)).getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.evledex.maillauncher.clear".equals(i.getAction())));
    }

    @Test
    public void pushXmlTagsMapToTheirTexts() throws Exception {
        // The newlines and spaces between tags are not kept; each child tag maps to its text.
        HashMap data = MailPushParser.parsePushXml("<push>\n  <mid>42</mid>\n  <subject>hi</subject>\n</push>");
        assertEquals("42", data.get("mid"));
        assertEquals("hi", data.get("subject"));
    }
}
