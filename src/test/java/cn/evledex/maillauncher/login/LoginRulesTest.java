package cn.evledex.maillauncher.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

import cn.evledex.maillauncher.AppTestBase;
import cn.evledex.maillauncher.RecordingCallback;
import cn.evledex.standin.ConnectTunnel;

public class LoginRulesTest extends AppTestBase {

    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer fake;
    private ConnectTunnel tunnel;

    /** Points the proxy at a service that answers every request with a 302 to the location. */
    private void answerWith(String location) throws IOException {
        // Port 0 lets the system pick a free port.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            if (location != null) {
                exchange.getResponseHeaders().add("Location", location);
            }
            // Every answer carries the Os_SSo_Sid cookie, whatever the location.
            exchange.getResponseHeaders().add("Set-Cookie", "Os_SSo_Sid=fake; Path=/");
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        fake.start();
        tunnel = new ConnectTunnel(fake.getAddress().getPort());
        // ProxyManager reads http.proxyPort, so from here every request goes through the tunnel to
        // the fake service.
        System.setProperty("http.proxyPort", String.valueOf(tunnel.port()));
    }

    @After
    public void backToTheStandIn() {
        if (fake != null) {
            fake.stop(0);
            tunnel.stop();
        }
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    private static RecordingCallback loginAndWait(String user, String password, String shortAddr) {
        RecordingCallback callback = new RecordingCallback();
        LoginUtils login = LoginUtils.create(callback);
        (shortAddr == null ? login : login.setShortAddr(shortAddr)).loginAsync(user, password);
        callback.await();
        return callback;
    }

    @Test
    public void loginCookiesAreKeptInCookieConfig() {
        assertEquals("success", loginAndWait(ACCOUNT, PASSWORD, null).code);
        assertEquals(32, CookieConfig.getSid().length());
        assertFalse(CookieConfig.getOsSsoSid().isEmpty());
        assertFalse(CookieConfig.getRmKey().isEmpty());
        assertFalse(CookieConfig.getUserData().isEmpty());
        assertEquals("1", CookieConfig.getPartId());
        // The uin is the account's hashCode with the sign bit cleared. For example, a hashCode of
        // -5 gives 2147483643.
        assertEquals(String.valueOf(ACCOUNT.hashCode() & 0x7fffffff), CookieConfig.getUin(ACCOUNT));
        assertEquals("86" + ACCOUNT, CookieConfig.getLoginUserNumber(ACCOUNT));
        assertTrue(CookieConfig.getCookie().contains("RMKEY="));
    }

    @Test
    public void withNoProxySetTheLoginConnectsDirectly() {
        // With neither property set, ProxyManager reports an empty host. RequestTask then opens
        // the connection without a proxy, and Java falls back to the default ProxySelector.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        ProxySelector platform = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            assertEquals("success", loginAndWait(ACCOUNT, PASSWORD, null).code);
        } finally {
            ProxySelector.setDefault(platform);
            // The proxy port is put back by the @After method.
            System.setProperty("http.proxyHost", "127.0.0.1");
        }
    }

    @Test
    public void withAShortAddressAnyLocationWithoutErrorCodeIsSuccess() throws IOException {
        // The mid is taken from the redirect location: 7 here.
        answerWith("http://html5.mail.10086.cn/?sid=x&mid=7&t=1");
        assertEquals("success", loginAndWait(ACCOUNT, PASSWORD, "http://y.10086.cn/Ab3dE").code);
        assertEquals("7", CookieConfig.getMid());
    }

    @Test
    public void aLocationWithoutErrorCodeOrNoneIsReportedOnce() throws IOException {
        String[][] cases = {{"http://html5.mail.10086.cn/?sid=x", "看来遇到点麻烦，请重新再试"}, {null, null}};
        for (String[] answer : cases) {
            answerWith(answer[0]);
            RecordingCallback callback = new RecordingCallback();
            // No await: the callback must already have been called when sendLoginRequest returns.
            LoginUtils.create(callback).sendLoginRequest(ACCOUNT, "", null);
            assertEquals("-1", callback.code);
            assertEquals(answer[1], callback.message);
            // Exactly one callback, so the error is not also reported a second time.
            assertEquals(1, callback.calls.get());
            // Each case starts its own fake and tunnel, so both are stopped before the next case.
            fake.stop(0);
            tunnel.stop();
        }
    }

    @Test
    public void secondLoginWithinTwoHoursAsksForNoNotification() throws IOException {
        answerWith("http://html5.mail.10086.cn/html/welcome.html?sid=x");
        loginAndWait(ACCOUNT, PASSWORD, null);
        loginAndWait(ACCOUNT, PASSWORD, null);
        assertTrue(asked.get(0).startsWith("/Login/Login.ashx?")); // through the TLS tunnel, so not in proxy form
        assertFalse(asked.get(0).contains("isnotnotify"));
        // The second login, within two hours of the first, appends isnotnotify=1.
        assertTrue(asked.get(1).endsWith("&isnotnotify=1"));
    }

    @Test
    public void dispatchErrorsAreReported() {
        RecordingCallback unknownSession = new RecordingCallback();
        LoginUtils.loginInBackground(unknownSession);
        unknownSession.await();
        assertEquals("看来遇到点麻烦，请重新再试", unknownSession.message);

        // Nothing is expected to listen on port 1, so the request fails to connect and reports the
        // network message.
        System.setProperty("http.proxyPort", "1");
        RecordingCallback unreachable = new RecordingCallback();
        LoginUtils.loginInBackground(unreachable);
        unreachable.await();
        assertEquals("网络不给力，请稍后再试", unreachable.message);
    }

    @Test
    public void sinaRedirectsOtherThanTheKnownOnesAreErrors() throws IOException {
        // No Location gives "无响应", while a login_error or an unknown sina.cn path gives the
        // unknown-error message.
        String[][] cases = {{null, "无响应"}, {"http://mail.sina.com.cn/mobile/index.php?login_error=9", "登录失败，未知错误信息"},
                {"http://mail.sina.cn/other", "登录失败，未知错误信息"}};
        for (String[] answer : cases) {
            answerWith(answer[0]);
            RecordingCallback callback = new RecordingCallback();
            // doLogin is checked without await, so it must report before returning.
            new SinaLoginClient().doLogin("alice", "SinaPass1", MailDomain.COM, callback);
            assertEquals(answer[1], callback.message);
            assertTrue(asked.get(asked.size() - 1).startsWith("/cgi-bin/sla.php?")); // through the TLS tunnel
            fake.stop(0);
            tunnel.stop();
        }
    }
}
