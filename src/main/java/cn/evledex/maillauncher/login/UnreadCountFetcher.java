package cn.evledex.maillauncher.login;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import cn.evledex.core.http.HttpResponse;
import cn.evledex.core.http.task.RequestTask;
import cn.evledex.maillauncher.callback.LoginCallback;

/**
 * Asks the mail service, with the login's session, for the unread count; onSuccess gets the
 * answer's JSON body ("urmc" the count, "qt" its time in epoch milliseconds).
 */
public class UnreadCountFetcher extends HttpResponse {
    private final LoginCallback callback;
    private String responseBody;

    private UnreadCountFetcher(LoginCallback callback) {
        super(UnreadCountFetcher::deliver);
        this.callback = callback;
    }

    public static void fetch(LoginCallback callback) {
        new Thread(new HttpTaskRunner(new RequestTask(new UnreadCountFetcher(callback)))).start();
    }

    @Override
    public String getUrl() {
        // The sid comes from CookieConfig, so a login must have stored one first.
        return "http://mail.10086.cn/s?func=mbox:getUnreadCount&sid=" + CookieConfig.getSid();
    }

    @Override
    public void parse(Map<String, List<String>> headers, byte[] body) {
        // Any body counts as success, even an error answer; the JSON is not checked here.
        responseBody = new String(body, StandardCharsets.UTF_8);
    }

    private static void deliver(HttpResponse response) {
        UnreadCountFetcher fetcher = (UnreadCountFetcher) response;
        // responseBody is set only in parse and is never null there, so null means parse never
        // ran; onError then gets the HTTP code and a fixed network message.
        if (fetcher.responseBody != null) {
            fetcher.callback.onSuccess(fetcher.responseBody);
        } else {
            fetcher.callback.onError(String.valueOf(fetcher.responseCode), "网络不给力，请稍后再试");
        }
    }
}
