package cn.evledex.maillauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evledex.maillauncher.login.LoginUtils;
import mail139.launcher.R;

public class CaptchaTest extends AppTestBase {

    /** Three wrong passwords, then a login with the right one: the service asks for a picture code. */
    private static MainActivity askedForPictureCode(String account, String password) {
        MainActivity activity = launch();
        for (int i = 0; i < 4; i++) {
            // Waiting for each error keeps the four tries from overlapping, so the server counts
            // them in order.
            typeAndLogin(activity, account, i < 3 ? "wrong" : password);
            waitUntil(() -> errorShown(activity) != null);
        }
        // The picture and its agent id come from a separate request after the error.
        waitUntil(() -> activity.agentId != null);
        // Lets the picture be put on screen before the checks.
        idleFor(0);
        return activity;
    }

    @Test
    public void pictureCodeIsShownCheckedAndSent() {
        MainActivity activity = askedForPictureCode(ACCOUNT, PASSWORD);
        assertEquals(LoginUtils.errorMessages.get("11"), errorShown(activity));
        assertEquals(View.VISIBLE, activity.captchaLayout.getVisibility());
        ImageView picture = activity.findViewById(R.id.img_valifycodepic);
        assertSame(activity.captchaBitmap, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        typeAndLogin(activity, ACCOUNT, PASSWORD);
        // Checked with no wait: an empty code is refused before any request.
        assertEquals("未输入验证码", errorShown(activity));

        EditText code = activity.findViewById(R.id.edt_msgvalifycode);
        String firstAgent = activity.agentId;
        // The extra 9 makes the code wrong; the server then gives a new picture, so the wait is
        // also for a new agent id.
        code.setText(server.captchas.get(firstAgent) + "9");
        typeAndLogin(activity, ACCOUNT, PASSWORD);
        waitUntil(() -> errorShown(activity) != null && !firstAgent.equals(activity.agentId));
        assertEquals("验证码错误，请重新输入", errorShown(activity));

        // The code for the current agent id, not the first one: each code pairs only with its own
        // picture.
        code.setText(server.captchas.get(activity.agentId));
        typeAndLogin(activity, ACCOUNT, PASSWORD);
        assertTrue(nextBrowserUrl().endsWith("&clientId=10239"));
    }

    @Test
    public void pictureIsRefreshedOnATapAndDroppedWithAMailTypeChoice() {
        // A different account from the first test, since the server is shared by this class's
        // tests.
        MainActivity activity = askedForPictureCode("13900139000", "Other139");
        String first = activity.agentId;
        activity.findViewById(R.id.img_valifycodepic).performClick();
        waitUntil(() -> !first.equals(activity.agentId));
        String second = activity.agentId;
        // The picture and the refresh text both fetch a new picture.
        activity.findViewById(R.id.txt_refresh_valifycodepic).performClick();
        waitUntil(() -> !second.equals(activity.agentId));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network a refresh only shows a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.txt_refresh_valifycodepic).performClick();
        assertEquals(activity.getString(R.string.msg_net_invaliable), ShadowToast.getTextOfLatestToast());
        // Restored so the later login can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);

        activity.findViewById(R.id.txt_mailType).performClick();
        ListView direct = ShadowDialog.getLatestDialog().findViewById(R.id.lst_mail_login_directly);
        // Picking a direct login domain hides the picture code and clears the need for it; the
        // next login is asked for one again.
        shadowOf(direct).performItemClick(0);
        assertEquals(View.GONE, activity.captchaLayout.getVisibility());
        assertFalse(activity.captchaRequired);
        typeAndLogin(activity, "13900139000", "Other139");
        waitUntil(() -> errorShown(activity) != null);
        assertEquals(LoginUtils.errorMessages.get("11"), errorShown(activity));
    }
}
