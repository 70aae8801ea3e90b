/*
 * Stand-in for the maker's HTTP library (not served by any registry): gets the request entity
 * back, filled from the answer or with responseCode -1 when the request failed.
 */
package cn.evledex.core.http;

public interface HttpResponseListener {

    void onResponse(HttpResponse response);
}
