/*
 * Stand-in for the maker's HTTP library (not served by any registry): a request entity. It names
 * the address it asks, reads the answer into its own fields, and carries the listener that gets
 * it back.
 */
package cn.evledex.core.http;

import java.util.List;
import java.util.Map;

public abstract class HttpResponse {

    /** The HTTP status of the answer; -1 until an answer has been read. */
    public int responseCode = -1;

    final HttpResponseListener listener;

    protected HttpResponse(HttpResponseListener listener) {
        this.listener = listener;
    }

    /** The address that a GET request is sent to. */
    public abstract String getUrl();

    /** Fills the entity from a 200 answer's headers and body. */
    public abstract void parse(Map<String, List<String>> headers, byte[] body) throws Exception;

    public HttpResponseListener getListener() {
        return listener;
    }
}
