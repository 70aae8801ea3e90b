/*
 * Stand-in for the maker's HTTP library (not served by any registry): the phone's HTTP proxy; an
 * empty host when none is set.
 */
package cn.evledex.core.http.proxy;

public class ProxyConfig {

    public String host;

    public int port;

    ProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
