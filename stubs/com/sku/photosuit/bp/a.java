/*
 * Stand-in for the app's obfuscated async HTTP client: a thin adapter over android-async-http.
 */
package com.sku.photosuit.bp;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class a {
    private final AsyncHttpClient client = new AsyncHttpClient();

    /** Connect and response timeout, in milliseconds. */
    public void a(int timeout) {
        client.setTimeout(timeout);
    }

    /** Whether redirects are followed. */
    public void a(boolean enableRedirects) {
        client.setEnableRedirects(enableRedirects);
    }

    public void a(String userAgent) {
        client.setUserAgent(userAgent);
    }

    /** Posts the params to the url; the reply goes to the handler on the main thread. */
    public void a(Context context, String url, p params, c handler) {
        client.post(context, url, params, handler);
    }
}
