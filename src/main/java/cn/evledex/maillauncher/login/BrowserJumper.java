/*
 * Opens a URL in a browser from an Activity. jumpUrl first tries openUrl with the launcher's own
 * browser preferred. On any exception it retries with a plain view intent, and only if that also
 * throws does it send LAUNCHER_ERROR to the supplied handler. openUrl can finish the calling
 * activity with an exit animation after starting the intent.
 */
package cn.evledex.maillauncher.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import cn.evledex.maillauncher.MainActivity;
import cn.evledex.maillauncher.util.PackageInfoHelper;
import mail139.launcher.R;

/**
 * 描述：用户打开浏览器的工具类<br>
 *
 */
public class BrowserJumper {

    /**
     * 打开浏览器的方法<br>
     *
     * @param context      上下文对象
     * @param url          需要打开页面的连接
     * @param finishBefore 打开连接前，是否需要关闭当前Activity
     * @param handler
     */
    public static void jumpUrl(Activity context, String url, boolean finishBefore, Handler handler) {
        Log.d("BrowserUtils", "jumpUrl:" + url);
        try {
            // Any exception, including when no activity can handle the intent, falls through to
            // the plain-intent retry.
            openUrl(context, url, finishBefore, true);

        } catch (Exception e) {
            Log.d("BrowserUtils", "没有可用浏览器");
            // 打开默认的浏览器
            try {
                openUrl(context, url, finishBefore, false);
            } catch (Exception e2) {
                // With a null handler the final failure produces no message.
                if (handler != null) {
                    handler.sendEmptyMessage(MainActivity.LAUNCHER_ERROR);
                }
            }
        }
    }

    /**
     * 打开某个浏览器
     *
     * @param context
     * @param url
     * @param finishBefore           打开连接前，是否需要关闭当前Activity
     * @param needOpenLauncherBrowse 是否需要打开桌面自带的浏览器,true为打开桌面自带的，false为调用默认的浏览器
     */
    public static void openUrl(Activity context, String url, boolean finishBefore,
                               boolean needOpenLauncherBrowse) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If the stock browser package is absent, the intent stays a plain ACTION_VIEW intent, the
        // same as in the else branch.
        if (needOpenLauncherBrowse) {
            // 判断浏览器是不是安装
            if (isBrowserInstalled(context))
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }

        context.startActivity(intent);
        // The activity is finished only after startActivity returns; if startActivity throws, the
        // activity stays open.
        if (finishBefore) {
            context.finish();
            context.overridePendingTransition(0, R.anim.transition_out);
        }
    }

    /**
     * 判断自带的Browser是不是存在
     *
     * @param context
     * @return
     */
    public static boolean isBrowserInstalled(Context context) {
        return PackageInfoHelper.getInstance(context)
                .isPackageInstalled("com.android.browser");
    }
}
