/*
 * Stand-in for the app's obfuscated request params: android-async-http's RequestParams.
 */
package com.sku.photosuit.bp;

import com.loopj.android.http.RequestParams;

public class p extends RequestParams {
}
