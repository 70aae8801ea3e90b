/*
 * Logs in to Sina web mail by posting a filled-in form and reading where the server redirects.
 * login starts a thread running LoginTask, which calls doLogin. doLogin opens an HTTPS connection,
 * through the configured HTTP proxy when one has a host, and posts the form built by buildPostData
 * without following redirects. On a 200 or 302 it passes the Location header to handleRedirect,
 * which maps the target to onSuccess with the mailbox URL or to onError with a Sina error code.
 * Any exception yields sina_3. When started through login, callbacks run on that background
 * thread.
 */
package cn.evledex.maillauncher.login;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.evledex.core.http.proxy.ProxyConfig;
import cn.evledex.core.http.proxy.ProxyManager;
import cn.evledex.common.util.StringUtils;
import cn.evledex.maillauncher.callback.LoginCallback;

public class SinaLoginClient {
    /**
     * Both templates hold empty "LoginName=" and "pwd=" slots that buildPostData fills; only the
     * domain value differs.
     */
    private final String comPostTemplate = "vt=3&LoginName=&domain=sina.com&pwd=&remember=1";
    private final String cnPostTemplate = "vt=3&LoginName=&domain=sina.cn&pwd=&remember=1";

    private String buildPostData(String account, String password, MailDomain mailDomain) throws UnsupportedEncodingException {
        String postTemplate = null;

        if (MailDomain.CN.equals(mailDomain)) {
            postTemplate = cnPostTemplate;
        } else if (MailDomain.COM.equals(mailDomain)) {
            postTemplate = comPostTemplate;
        } else {
            // A null domain also ends here; doLogin's catch turns this into the sina_3 error.
            throw new RuntimeException("unknow mail type.");
        }

        // "LoginName=" becomes "local=" plus the encoded account, and the encoded password follows
        // "pwd=". Account "a b" with password "x&y" gives
        // "vt=3&local=a+b&domain=sina.cn&pwd=x%26y&remember=1" for CN. Encoding turns "=" into
        // %3D, so the account cannot add a second "pwd=" for the second replace to hit.
        return postTemplate.replace("LoginName=", "local=" + URLEncoder.encode(account, "UTF-8"))
                .replace("pwd=", "pwd=" + URLEncoder.encode(password, "UTF-8"));
    }

    private String logTag = "LoginUitlsSina";

    /**
     * Header names are upper-cased into a copy so "Location" matches in any casing, and the status
     * line's null key is stored as "NULL". Returns null when the headers are null, when Location
     * is absent (the NullPointerException is swallowed) or when its list is empty.
     */
    private String extractRedirectLocation(Map headers) {
        try {
            if (headers != null) {
                Map<String, Object> upperCaseHeaders = new HashMap<String, Object>();

                Set<Map.Entry<String, Object>> entries = headers.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    if (entry.getKey() == null) {
                        upperCaseHeaders.put("NULL", entry.getValue());
                    } else {
                        upperCaseHeaders.put(entry.getKey().toUpperCase(),
                                entry.getValue());
                    }
                }

                List<String> locations = (List<String>) upperCaseHeaders.get("LOCATION");

                return locations.get(0);
            }
        } catch (Exception e) {
        }

        return null;
    }

    private void handleRedirect(String redirectUrl, LoginCallback callback) {
        // sina_0 covers a 200 or 302 reply that has no Location header.
        if (StringUtils.isEmpty(redirectUrl)) {
            callback.onError("sina_0", "无响应");
        } else {
            Log.d(logTag, "redirectUrl:" + redirectUrl);

            // Error redirects are recognised by the Sina mobile index URL or a login_error
            // parameter. For example, "...?login_error=1003" maps to sina_2, 1006 to sina_1, and
            // any other value to sina_3.
            if (redirectUrl.contains("http://mail.sina.com.cn/mobile/index.php")
                    || redirectUrl.contains("login_error")) {
                final String loginError = Uri.parse(redirectUrl)
                        .getQueryParameter("login_error");

                if ("1006".equals(loginError)) {
                    callback.onError("sina_1", "用户名不存在");
                } else if ("1003".equals(loginError)) {
                    callback.onError("sina_2", "登录失败，请重新输入用户名和密码登录！");
                } else {
                    callback.onError("sina_3", "登录失败，未知错误信息");
                }

            } else if (redirectUrl.contains("http://m0.mail.sina.cn/?sid=")
                    || redirectUrl.contains("http://m1.mail.sina.cn/?sid=")) {
                // Success requires a redirect to an m0 or m1 mailbox host carrying sid=; the whole
                // redirect URL is passed on.
                callback.onSuccess(redirectUrl);
            } else {
                callback.onError("sina_3", "登录失败，未知错误信息");
            }
        }
    }

    /**
     * 用于登录新浪邮箱，处理登录逻辑。
     */
    public static void login(final String account, final String password, final MailDomain mailDomain, final LoginCallback callback) {
        // Returns immediately; the result arrives later, on the new thread, through the callback.
        new Thread(new LoginTask(account, password, mailDomain, callback)).start();
    }

    /**
     * 不可见，由登录任务调用以实际执行
     *
     * @param account
     * @param password
     * @param mailDomain
     * @param callback
     */
    final void doLogin(final String account, final String password,
                       final MailDomain mailDomain, final LoginCallback callback) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;

        try {
            URL url = new URL(
                    "https://mail.sina.cn/cgi-bin/sla.php?vt=3");
            Log.d(logTag, "URL:" + url);
            // 获取代理
            ProxyConfig proxyConfig = ProxyManager.getInstance()
                    .getProxyConfig();
            if (proxyConfig != null && !StringUtils.isEmpty(proxyConfig.host)) {
                conn = (HttpURLConnection) url.openConnection(new Proxy(
                        Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.host,
                        proxyConfig.port)));
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // 设置用户不自动重定向
            conn.setInstanceFollowRedirects(false);
            // 添加请求 头
            conn.addRequestProperty("Accept-Encoding", "gzip,deflate");
            // Connect and read each wait up to 60,000 ms, one minute.
            conn.setConnectTimeout(1000 * 60);
            conn.setReadTimeout(1000 * 60);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            os = conn.getOutputStream();

            String postData = buildPostData(account, password, mailDomain);
            // the password is masked in the log
            Log.d(logTag, "postData:" + buildPostData(account, "******", mailDomain));
            if (postData != null) {
                byte[] data = postData.getBytes("UTF-8");
                os.write(data, 0, data.length);
                os.flush();
            }

            int rspCode = conn.getResponseCode();
            Log.d(logTag, "doLogin|HttpResponseCode:" + rspCode);
            // Redirects are not followed, so the 302 itself carries the outcome; a 200 is also
            // checked for a Location header.
            if (rspCode == HttpURLConnection.HTTP_OK || rspCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                final Map headers = conn.getHeaderFields();
                handleRedirect(extractRedirectLocation(headers), callback);
            } else {
                // 登录失败
                callback.onError("sina_3", "登录失败，未知错误信息");
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including URL and I/O errors and the unknown-domain RuntimeException,
            // is reported as sina_3.
            callback.onError("sina_3", "登录失败，未知错误信息");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Close failures are only printed, so cleanup still reaches disconnect.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
