/*
 * Stand-in for an ad network's interstitial: loading and showing are only logged. No ad is fetched.
 */
package com.sku.photosuit.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private final String screen;

    public InterstitialAd(Context context) {
        screen = context.getClass().getSimpleName();
    }

    public void load() {
        Log.i(TAG, "interstitial ready on " + screen);
    }

    public void show() {
        Log.i(TAG, "interstitial shown on " + screen);
    }
}
