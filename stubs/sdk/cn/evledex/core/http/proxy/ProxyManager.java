/*
 * Stand-in for the maker's HTTP library (not served by any registry): reports the platform's
 * proxy setting, the system properties http.proxyHost and http.proxyPort.
 */
package cn.evledex.core.http.proxy;

public class ProxyManager {

    private static final ProxyManager INSTANCE = new ProxyManager();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public ProxyConfig getProxyConfig() {
        String host = System.getProperty("http.proxyHost", "");
        String port = System.getProperty("http.proxyPort", "");
        return new ProxyConfig(host, port.isEmpty() ? 80 : Integer.parseInt(port));
    }
}
