/*
 * Routes a mail account, by its domain suffix, either to in-app login or to a mobile web mailbox
 * in the browser. routeByDomain returns false for the Sina and 139 domains, so the caller handles
 * those itself. It returns true without opening anything when offline, and otherwise opens the
 * matching web mail page through BrowserJumper, which finishes the activity. loginByDomain maps
 * the Sina domains to a MailDomain and starts a background Sina login. The handler passed to
 * routeByDomain is kept in a static field and reused by every open method, so the most recent
 * caller's handler receives browser-failure messages.
 */
package cn.evledex.maillauncher.login;

import android.app.Activity;
import android.os.Handler;

import cn.evledex.maillauncher.callback.LoginCallback;
import cn.evledex.maillauncher.util.DomainChooser;
import cn.evledex.maillauncher.util.NetworkUtils;

public class MailSmartRouter {
    // 用于传递下去，防止打开"智能版"失败时无法打开提示
    private static Handler handler;


    /**
     * 打开163邮箱智能版<br>
     *
     * @param context
     */
    private static void openSmart163(Activity context) {
        BrowserJumper
                .jumpUrl(context, "http://smart.mail.163.com/?dv=smart", true, handler);
    }

    /**
     * 通过域名选择邮箱入口进行登录
     *
     * @param userNumber
     * @param userPwd
     * @param domain
     * @param listener
     */
    public static void loginByDomain(final String userNumber, final String userPwd,
                                     final String domain, final LoginCallback listener) {
        // Any other domain leaves mailDomain null; SinaLoginClient then throws inside
        // buildPostData, and doLogin catches that and reports sina_3.
        MailDomain mailDomain = null;
        if (DomainChooser.domainSinaCn.equals(domain)) {
            mailDomain = MailDomain.CN;
        } else if (DomainChooser.domainSina.equals(domain)) {
            mailDomain = MailDomain.COM;
        }

        SinaLoginClient.login(userNumber, userPwd, mailDomain, listener);
    }

    /**
     * 通过域名选择邮箱入口，跳转到相应的邮箱页。
     *
     * @param context
     * @param domain
     * @param handler Activity与handler配套使用
     */
    public static boolean routeByDomain(Activity context, String domain, Handler handler) {
        // Stored before any early return, so later open calls use this handler.
        MailSmartRouter.handler = handler;

        // 以上几种邮箱不需要在浏览器中查看和登录
        if (DomainChooser.domainSinaCn.equals(domain)
                || DomainChooser.domainSina.equals(domain)
                || DomainChooser.domain139.equals(domain)) {
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            return true;
        }

        // Suffixes include the leading "@" and match case-insensitively; for example, "@QQ.com"
        // opens QQ mail.
        if ("@163.com".equalsIgnoreCase(domain)) {// 网易
            openSmart163(context);
        } else if ("@126.com".equalsIgnoreCase(domain)) {
            openSmart126(context);
        } else if ("@yeah.net".equalsIgnoreCase(domain)) {
            openSmartYeah(context);
        } else if ("@21cn.com".equalsIgnoreCase(domain)) {
            openSmart21cn(context);
        } else if ("@qq.com".equalsIgnoreCase(domain)) {
            openQqMail(context);
        } else if ("@gmail.com".equalsIgnoreCase(domain)) {
            openGmail(context);
        }

        // True is also returned for a suffix that matches none of the branches, such as
        // "@example.org", even though no page opens.
        return true;
    }

    /**
     * 打开126邮箱<br>
     *
     * @param context
     */
    private static void openSmart126(Activity context) {
        BrowserJumper.jumpUrl(context, "http://smart.mail.126.com/?dv=smart",
                true, handler);
    }

    /**
     * 打开yeah邮箱<br>
     *
     * @param context
     */
    private static void openSmartYeah(Activity context) {
        BrowserJumper.jumpUrl(context, "http://smart.mail.yeah.net/?dv=smart",
                true, handler);
    }

    /**
     * 打开21cn邮箱
     *
     * @param context
     */
    private static void openSmart21cn(Activity context) {
        BrowserJumper.jumpUrl(context, "http://wapmail.21cn.com/",
                true, handler);
    }

    /**
     * 打开qq邮箱<br>
     *
     * @param context
     */
    private static void openQqMail(Activity context) {
        BrowserJumper.jumpUrl(context, "https://w.mail.qq.com/cgi-bin/loginpage?f=xhtml",
                true, handler);
    }

    /**
     * 打开Gmail邮箱
     *
     * @param context
     */
    private static void openGmail(Activity context) {
        BrowserJumper.jumpUrl(context, "http://mail.google.com/mail/?ui=mobile",
                true, handler);
    }

}
