/*
 * Stand-in for the app's obfuscated HTTP header type: wraps android-async-http's Header.
 */
package com.sku.photosuit.ck;

import cz.msebera.android.httpclient.Header;

public class e {
    private final Header header;

    private e(Header header) {
        this.header = header;
    }

    public static e[] of(Header[] headers) {
        e[] wrapped = new e[headers == null ? 0 : headers.length];
        for (int i = 0; i < wrapped.length; i++) {
            wrapped[i] = new e(headers[i]);
        }
        return wrapped;
    }

    @Override
    public String toString() {
        return header.toString();
    }
}
