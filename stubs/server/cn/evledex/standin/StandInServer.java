/*
 * Stand-in server for the mail launcher's tests.
 *
 * It stands in for the 139 mail service (login, picture codes, page
 * dispatch, unread count), Sina mail's login and the launcher's update
 * service, none of which can be reached from here.
 *
 * It is one HTTP proxy on 127.0.0.1. The app reaches it through the
 * platform proxy setting (http.proxyHost / http.proxyPort), so every
 * plain request line carries an absolute URL; each request is answered by
 * the host and path of that URL. https URLs come through ConnectTunnel,
 * under the stand-in's own certificate, and are answered by their Host.
 *
 * It is a plain sign-in stand-in driven by stand-in.properties, not the
 * real services.
 */
package cn.evledex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StandInServer {

    private static final String MAIL_139 = "mail.10086.cn";
    private static final String MAIL_SINA = "mail.sina.cn";
    private static final String LAUNCHER_PREFIX = "/launcher/";
    private static final String SINA_ERROR =
            "http://mail.sina.com.cn/mobile/index.php?login_error=";
    private static final String INVALID_SESSION =
            "{\"code\":\"FA_INVALID_SESSION\",\"summary\":\"session invalid\"}";
    private static final String NO_UPDATE = "{\"returnCode\":0,\"updateFlag\":1,"
            + "\"updateLevel\":\"\",\"updateUrl\":\"\",\"updateLog\":\"\",\"packageSize\":\"\"}";
    /** Wrong passwords in a row after which a picture code is required. */
    private static final int MAX_WRONG = 3;

    /** The loaded data file; tests may change entries before requests. */
    public final Properties data;
    /** Agent id -> code of each picture code handed out. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();

    private final File dataDir;
    private final HttpServer server;
    private final ConnectTunnel tunnel;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    /** 139 session id -> account. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** 139 account -> wrong passwords in a row. */
    private final Map<String, Integer> wrongCounts = new ConcurrentHashMap<>();

    private StandInServer(Properties data, File dataDir) throws IOException {
        this.data = data;
        this.dataDir = dataDir;
        InetSocketAddress address =
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0);
        server = HttpServer.create(address, 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        tunnel = new ConnectTunnel(server.getAddress().getPort());
    }

    /** Loads the data file (UTF-8) and listens on 127.0.0.1 on a free port. */
    public static StandInServer start(File dataFile) throws IOException {
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(
                Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        File dir = dataFile.getAbsoluteFile().getParentFile();
        StandInServer standIn = new StandInServer(data, dir);
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return tunnel.port();
    }

    public void stop() {
        tunnel.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (IOException | RuntimeException e) {
            System.err.println("stand-in: " + ex.getRequestURI() + ": " + e);
            trySend500(ex);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String host = hostOf(ex);
        String path = ex.getRequestURI().getPath();
        if (path == null) {
            path = "";
        }
        if (MAIL_139.equals(host)) {
            route139(ex, path);
        } else if (MAIL_SINA.equals(host) && path.equals("/cgi-bin/sla.php")) {
            sinaLogin(ex);
        } else {
            notFound(ex);
        }
    }

    private void route139(HttpExchange ex, String path) throws IOException {
        if (path.equals("/Login/Login.ashx")) {
            login139(ex);
        } else if (path.equals("/Login/VerifyCode.ashx")) {
            pictureCode(ex);
        } else if (path.equals("/s")) {
            serviceCall(ex);
        } else if (path.equals(LAUNCHER_PREFIX + "checkUpdate")) {
            checkUpdate(ex);
        } else if (path.startsWith(LAUNCHER_PREFIX)) {
            sendPackage(ex, path.substring(LAUNCHER_PREFIX.length()));
        } else {
            notFound(ex);
        }
    }

    /** Host of the absolute request URL; the Host header if the URL is relative. */
    private static String hostOf(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                return "";
            }
            int colon = host.indexOf(':');
            host = colon < 0 ? host : host.substring(0, colon);
        }
        return host.toLowerCase(Locale.ROOT);
    }

    // ---- 139 login ----

    private void login139(HttpExchange ex) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> body = parseForm(readBody(ex));
        String failureUrl = query.getOrDefault("loginFailureUrl", "");
        boolean pictureChecked = false;
        if (body.containsKey("VerifyCode")) {
            if (!pictureCodeMatches(ex, body)) {
                loginFailed(ex, failureUrl, 202, "verifycode");
                return;
            }
            pictureChecked = true;
        }
        String account = body.getOrDefault("UserName", "");
        String password = data.getProperty("mail." + account);
        if (password == null) {
            loginFailed(ex, failureUrl, 2, "nouser");
        } else if (wrongCounts.getOrDefault(account, 0) >= MAX_WRONG && !pictureChecked) {
            loginFailed(ex, failureUrl, 11, "frequent");
        } else if (!password.equals(body.get("Password"))) {
            wrongCounts.merge(account, 1, Integer::sum);
            loginFailed(ex, failureUrl, 1, "wrongpwd");
        } else {
            wrongCounts.remove(account);
            loginSucceeded(ex, account, query);
        }
    }

    /** Takes the code handed out to the agent (good for one try) and compares. */
    private boolean pictureCodeMatches(HttpExchange ex, Map<String, String> body) {
        String expected = null;
        String cookieAgent = cookies(ex).get("agentid");
        if (cookieAgent != null) {
            expected = captchas.remove(cookieAgent);
        }
        String fieldAgent = body.get("verifyAgentId");
        if (expected == null && fieldAgent != null) {
            expected = captchas.remove(fieldAgent);
        }
        return expected != null && expected.equalsIgnoreCase(body.get("VerifyCode"));
    }

    private void loginFailed(HttpExchange ex, String failureUrl, int code, String detail)
            throws IOException {
        redirect(ex, failureUrl + "?f=1&m=" + code + "&ec=" + detail + "&");
    }

    private void loginSucceeded(HttpExchange ex, String account, Map<String, String> query)
            throws IOException {
        String sid = randomHex(32);
        sessions.put(sid, account);
        addCookie(ex, "Os_SSo_Sid", sid);
        addCookie(ex, "Os_SSO_" + sid, randomHex(32));
        addCookie(ex, "RMKEY", randomHex(16));
        addCookie(ex, "UserData", toHex(account));
        addCookie(ex, "cookiepartid", "1");
        addCookie(ex, "uin", String.valueOf(account.hashCode() & 0x7fffffff));
        addCookie(ex, "login_userNumber", "86" + account);
        String location = query.getOrDefault("loginSuccessUrl", "") + "?sid=" + sid;
        String mid = mailOfShortLink(query.get("shortAddr"));
        if (mid != null) {
            location += "&mid=" + mid;
        }
        redirect(ex, location);
    }

    /** Mail id named by a short link, or null (also for subscription links). */
    private String mailOfShortLink(String shortAddr) {
        if (shortAddr == null || shortAddr.isEmpty()) {
            return null;
        }
        String path = shortAddr;
        if (path.endsWith("&ver=66")) {
            path = path.substring(0, path.length() - "&ver=66".length());
        }
        if (path.startsWith("/s?v=")) {
            return null;
        }
        return data.getProperty("link." + path);
    }

    // ---- 139 picture code ----

    private void pictureCode(HttpExchange ex) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        String agentId = randomHex(32);
        captchas.put(agentId, code);
        addCookie(ex, "agentid", agentId);
        send(ex, 200, "image/png", drawCode(code));
    }

    /** Segments a..g of each digit, bit 0 = a. */
    private static final int[] SEGMENTS = {
        0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f
    };

    /** A 100x40 PNG with the digits drawn as seven-segment digits. */
    static byte[] drawCode(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x20, 0x20, 0x50));
        for (int i = 0; i < code.length(); i++) {
            drawDigit(g, 8 + i * 23, 6, code.charAt(i) - '0');
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One digit, 16 wide and 28 high, with its top left corner at x, y. */
    private static void drawDigit(Graphics2D g, int x, int y, int digit) {
        final int w = 16;
        final int h = 28;
        final int t = 3;
        final int half = h / 2;
        int[][] rects = {
            {x + t, y, w - 2 * t, t},                   // a: top
            {x + w - t, y + t, t, half - t},            // b: top right
            {x + w - t, y + half, t, half - t},         // c: bottom right
            {x + t, y + h - t, w - 2 * t, t},           // d: bottom
            {x, y + half, t, half - t},                 // e: bottom left
            {x, y + t, t, half - t},                    // f: top left
            {x + t, y + half - t / 2 - 1, w - 2 * t, t} // g: middle
        };
        int mask = SEGMENTS[Math.floorMod(digit, 10)];
        for (int s = 0; s < rects.length; s++) {
            if ((mask & (1 << s)) != 0) {
                g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
            }
        }
    }

    // ---- 139 page dispatch and unread count ----

    private void serviceCall(HttpExchange ex) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String func = query.getOrDefault("func", "");
        if (!func.equals("login:getDispatchUrl") && !func.equals("mbox:getUnreadCount")) {
            notFound(ex);
            return;
        }
        String sid = query.getOrDefault("sid", "");
        String account = sessions.get(sid);
        if (account == null) {
            sendJson(ex, INVALID_SESSION);
        } else if (func.equals("login:getDispatchUrl")) {
            String url = "http://html5.mail.10086.cn/html/index.html?sid=" + sid;
            sendJson(ex, "{\"code\":\"S_OK\",\"var\":{\"loginUrl\":" + json(url) + "}}");
        } else {
            long unread = number(data.getProperty("unread." + account));
            sendJson(ex, "{\"code\":\"S_OK\",\"urmc\":" + unread
                    + ",\"qt\":" + System.currentTimeMillis() + "}");
        }
    }

    // ---- launcher update ----

    private void checkUpdate(HttpExchange ex) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        long clientCode = number(query.get("versionCode"));
        long releaseCode = number(data.getProperty("release.versionCode"));
        if (clientCode >= releaseCode) {
            sendJson(ex, NO_UPDATE);
            return;
        }
        File file = releaseFile();
        boolean forced = Boolean.parseBoolean(data.getProperty("release.forced", "").trim());
        String url = "http://" + MAIL_139 + LAUNCHER_PREFIX + file.getName();
        sendJson(ex, "{\"returnCode\":0"
                + ",\"updateFlag\":" + (forced ? 0 : 1)
                + ",\"updateLevel\":" + json(data.getProperty("release.versionName", ""))
                + ",\"updateUrl\":" + json(url)
                + ",\"updateLog\":" + json(data.getProperty("release.log", ""))
                + ",\"packageSize\":" + json(String.valueOf(file.length()))
                + "}");
    }

    private void sendPackage(HttpExchange ex, String name) throws IOException {
        File file = releaseFile();
        if (!name.equals(file.getName()) || !file.isFile()) {
            notFound(ex);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        send(ex, 200, "application/vnd.android.package-archive", bytes);
    }

    /** The release package; a relative path is taken from the data file's folder. */
    private File releaseFile() {
        File file = new File(data.getProperty("release.package", "").trim());
        return file.isAbsolute() ? file : new File(dataDir, file.getPath());
    }

    // ---- Sina login ----

    private void sinaLogin(HttpExchange ex) throws IOException {
        Map<String, String> body = parseForm(readBody(ex));
        String address = body.getOrDefault("local", "") + "@" + body.getOrDefault("domain", "");
        String password = data.getProperty("sina." + address);
        if (password == null) {
            redirect(ex, SINA_ERROR + "1006");
        } else if (!password.equals(body.get("pwd"))) {
            redirect(ex, SINA_ERROR + "1003");
        } else {
            redirect(ex, "http://m0.mail.sina.cn/?sid=" + randomHex(32));
        }
    }

    // ---- request helpers ----

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Parses k=v&k=v; names and values are URL-decoded (UTF-8). */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text; // a stray % is kept as it is
        }
    }

    /** Cookies of the Cookie header(s), name -> value. */
    private static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return map;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    /** A whole number, 0 when missing or not a number. */
    private static long number(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- answer helpers ----

    private static void addCookie(HttpExchange ex, String name, String value) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json;charset=UTF-8", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(404, -1);
    }

    private static void trySend500(HttpExchange ex) {
        try {
            ex.sendResponseHeaders(500, -1);
        } catch (IOException | RuntimeException ignored) {
            // headers were already sent; closing the exchange is all that is left
        }
    }

    // ---- text helpers ----

    /** A JSON string literal. */
    static String json(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    private String randomHex(int chars) {
        byte[] bytes = new byte[(chars + 1) / 2];
        random.nextBytes(bytes);
        return hex(bytes).substring(0, chars);
    }

    private static String toHex(String text) {
        return hex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
