package cn.evledex.maillauncher.request;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import cn.evledex.core.http.HttpResponse;
import cn.evledex.core.http.HttpResponseListener;
import cn.evledex.maillauncher.login.CookieConfig;

/**
 * Asks the mail service, with the login's session, which page to open after the login.
 */
public class DispatchUrlEntity extends HttpResponse {

    /** The answer, {"code":"S_OK","var":{"loginUrl":...}}; null until one is read. */
    public String responseBody;

    public DispatchUrlEntity(HttpResponseListener listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        // Needs the sid stored by the login, like the unread count request.
        return "http://mail.10086.cn/s?func=login:getDispatchUrl&sid=" + CookieConfig.getSid();
    }

    @Override
    public void parse(Map<String, List<String>> headers, byte[] body) {
        // Kept as raw text; the S_OK code and loginUrl are read by the caller, not checked here.
        responseBody = new String(body, StandardCharsets.UTF_8);
    }
}
