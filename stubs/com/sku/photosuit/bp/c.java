/*
 * Stand-in for the app's obfuscated reply handler: a thin adapter over android-async-http's
 * AsyncHttpResponseHandler, whose callbacks arrive on the thread that created it.
 */
package com.sku.photosuit.bp;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sku.photosuit.ck.e;

import cz.msebera.android.httpclient.Header;

public abstract class c extends AsyncHttpResponseHandler {

    /** The request starts. */
    public void a() {
    }

    /** The request is over, after success or failure. */
    public void b() {
    }

    public abstract void a(int statusCode, e[] headers, byte[] responseBody);

    public abstract void a(int statusCode, e[] headers, byte[] responseBody, Throwable error);

    @Override
    public void onStart() {
        a();
    }

    @Override
    public void onFinish() {
        b();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        a(statusCode, e.of(headers), responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        a(statusCode, e.of(headers), responseBody, error);
    }
}
