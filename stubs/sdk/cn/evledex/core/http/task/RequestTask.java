/*
 * Stand-in for the maker's HTTP library (not served by any registry): sends an entity's GET
 * request through the proxy that ProxyManager reports, fills the entity from a 200 answer, and
 * always hands the entity to its listener.
 */
package cn.evledex.core.http.task;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import cn.evledex.common.util.StringUtils;
import cn.evledex.core.http.HttpResponse;
import cn.evledex.core.http.HttpTask;
import cn.evledex.core.http.proxy.ProxyConfig;
import cn.evledex.core.http.proxy.ProxyManager;

public class RequestTask extends HttpTask {

    private final HttpResponse entity;

    public RequestTask(HttpResponse entity) {
        this.entity = entity;
    }

    /** Opens a connection to the url, through the platform's proxy when one is set. */
    public static HttpURLConnection open(String address) throws java.io.IOException {
        URL url = new URL(address);
        ProxyConfig proxy = ProxyManager.getInstance().getProxyConfig();
        HttpURLConnection connection = (HttpURLConnection) (StringUtils.isEmpty(proxy.host)
                ? url.openConnection()
                : url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host, proxy.port))));
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        return connection;
    }

    @Override
    public void execute() {
        HttpURLConnection connection = null;
        try {
            connection = open(entity.getUrl());
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    entity.parse(connection.getHeaderFields(), in.readAllBytes());
                }
            }
            entity.responseCode = code;
        } catch (Exception e) {
            Log.w("RequestTask", "request failed: " + entity.getUrl(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        entity.getListener().onResponse(entity);
    }
}
