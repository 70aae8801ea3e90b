package cn.evledex.maillauncher.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import cn.evledex.core.http.HttpResponse;
import cn.evledex.core.http.task.RequestTask;

/**
 * Fetches a picture code in the background; the agent id that pairs it with its code comes in
 * the answer's agentid cookie, which the login sends back with the typed code.
 */
public class CaptchaFetcher extends HttpResponse {
    private final CaptchaListener listener;
    private String agentId;
    private Bitmap bitmap;

    private CaptchaFetcher(CaptchaListener listener) {
        // deliver gets this fetcher back as the HttpResponse and casts it, so it fits only this
        // class.
        super(CaptchaFetcher::deliver);
        this.listener = listener;
    }

    public static CaptchaFetcher create(CaptchaListener listener) {
        return new CaptchaFetcher(listener);
    }

    public void fetch() {
        new Thread(new HttpTaskRunner(new RequestTask(this))).start();
    }

    @Override
    public String getUrl() {
        // The time makes each URL differ, so a cache can't return an old picture, and each fetch
        // gets a new agent id.
        return "http://mail.10086.cn/Login/VerifyCode.ashx?rnd=" + System.currentTimeMillis();
    }

    @Override
    public void parse(Map<String, List<String>> headers, byte[] body) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                // One header can hold several cookies; if agentid comes more than once, the last
                // one wins.
                for (HttpCookie cookie : HttpCookie.parse(value)) {
                    if ("agentid".equals(cookie.getName())) {
                        agentId = cookie.getValue();
                    }
                }
            }
        }
        // decodeByteArray gives null for bytes that aren't an image, and deliver then reports an
        // error.
        bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    private static void deliver(HttpResponse response) {
        CaptchaFetcher fetcher = (CaptchaFetcher) response;
        // Both are needed: a picture without its agent id can't be checked at login. On failure
        // the listener gets the HTTP code.
        if (fetcher.agentId != null && fetcher.bitmap != null) {
            fetcher.listener.onCaptchaLoaded(fetcher.agentId, fetcher.bitmap);
        } else {
            fetcher.listener.onError(String.valueOf(fetcher.responseCode));
        }
    }
}
