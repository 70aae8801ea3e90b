package cn.evledex.maillauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.evledex.maillauncher.util.AccountCredentials;
import mail139.launcher.R;

/**
 * Each test launches the app through AppTestBase and drives the mail-type chooser dialog.
 */
public class MailTypeTest extends AppTestBase {

    /** Opens the chooser and returns the list with the given id. */
    private static ListView chooser(MainActivity activity, int list) {
        // Clicking the type label opens the chooser, so the list must be read from the latest
        // dialog. Any other dialog shown after the click would break this lookup.
        activity.findViewById(R.id.txt_mailType).performClick();
        return ShadowDialog.getLatestDialog().findViewById(list);
    }

    /**
     * Falls back to the hint when the field is empty, so a blank field compares equal to its hint
     * text.
     */
    private static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getText().length() > 0 ? view.getText().toString() : view.getHint().toString();
    }

    @Test
    public void chooserListsTheTypesAndOpensOtherWebMail() {
        MainActivity activity = launch();
        String[] direct = {"@139.com", "@sina.com", "@sina.cn"};
        String[] others = {"@163.com", "@126.com", "@yeah.net", "@21cn.com", "@qq.com", "@gmail.com"};
        ListView directList = chooser(activity, R.id.lst_mail_login_directly);
        // Both lists sit in the same chooser dialog, so the second is read from the same latest
        // dialog.
        ListView otherList = ShadowDialog.getLatestDialog().findViewById(R.id.lst_mail);
        String[][] expected = {direct, others};
        // Index 0 checks the direct-login list and index 1 the web-mail list, so the expected
        // arrays must keep the adapters' order.
        for (int list = 0; list < 2; list++) {
            Adapter adapter = (list == 0 ? directList : otherList).getAdapter();
            assertEquals(expected[list].length, adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                // No recycled view and no parent, so every row is inflated fresh.
                View item = adapter.getView(i, null, null);
                assertEquals(expected[list][i], ((TextView) item.findViewById(R.id.txt_mail_title)).getText().toString());
                assertNotNull(((ImageView) item.findViewById(R.id.img_mail_icon)).getDrawable());
            }
        }
        // Position 4 of the web-mail list is "@qq.com". Choosing it hands off to the browser and
        // finishes the activity.
        shadowOf(otherList).performItemClick(4);
        assertEquals("https://w.mail.qq.com/cgi-bin/loginpage?f=xhtml", nextBrowserUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sinaChoiceSwitchesTheFormAnd139BringsItBack() {
        // Credentials are stored per type before launch, so switching types must show the account
        // saved for that type.
        AccountCredentials.saveAccount(ACCOUNT, PASSWORD);
        AccountCredentials.saveAccountAt("@sina.com", "alice", "SinaPass1");
        MainActivity activity = launch();
        // Position 1 of the direct list is "@sina.com".
        shadowOf(chooser(activity, R.id.lst_mail_login_directly)).performItemClick(1);
        assertEquals("@sina.com", text(activity, R.id.txt_mailType));
        assertEquals(activity.getString(R.string.hint_sina_account), ((EditText) activity.findViewById(R.id.edt_account)).getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_toforgetpasswordpage).getVisibility());
        assertEquals(R.drawable.logo_sina, shadowOf(activity.findViewById(R.id.img_title).getBackground()).getCreatedFromResId());
        assertEquals("alice", text(activity, R.id.edt_account));
        assertEquals("SinaPass1", text(activity, R.id.edt_password));

        // Position 0 is "@139.com", which brings back the 139 form and its saved account.
        shadowOf(chooser(activity, R.id.lst_mail_login_directly)).performItemClick(0);
        assertEquals("@139.com", text(activity, R.id.txt_mailType));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_register).getVisibility());
        assertEquals(ACCOUNT, text(activity, R.id.edt_account));
        assertEquals(PASSWORD, text(activity, R.id.edt_password));
    }

    @Test
    public void sinaLoginReportsErrorsAndSavesTheAccountUnderItsType() {
        MainActivity activity = launch();
        // Position 2 of the direct list is "@sina.cn".
        shadowOf(chooser(activity, R.id.lst_mail_login_directly)).performItemClick(2);
        typeAndLogin(activity, "bob", "wrong");
        waitUntil(() -> errorShown(activity) != null);
        assertEquals("登录失败，请重新输入用户名和密码登录！", errorShown(activity));
        // A failed login empties the password field.
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_password)).getText().toString());
        typeAndLogin(activity, "nobody", "x");
        waitUntil(() -> "用户名不存在".equals(errorShown(activity)));

        // The password holds &, + and %, which must reach the login unchanged and be stored as
        // typed.
        server.data.setProperty("sina.carol@sina.cn", "Sina&Pass+2%");
        typeAndLogin(activity, "carol", "Sina&Pass+2%");
        assertTrue(nextBrowserUrl().startsWith("http://m0.mail.sina.cn/?sid="));
        assertEquals("carol", AccountCredentials.getAccountAt("@sina.cn"));
        assertEquals("Sina&Pass+2%", AccountCredentials.getPasswordFor("@sina.cn", "carol"));
    }
}
