/*
 * Opens store pages through market links. When no app handles a market link, it falls back to web
 * links built from string resources. It also shares this app's store web link through a chooser.
 * Rate-us reuses the store page of this app's own package.
 */
package com.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;

/**
 * Store pages and the share of this app's store link.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /** The store app's page of the package, or its web page when no store app answers. */
    public static void openStorePage(Activity activity, String packageName) {
        // store_details_url is a format string that takes the package name, so the web fallback
        // points at the same app.
        open(activity, "market://details?id=" + packageName,
                activity.getString(R.string.store_details_url, packageName));
    }

    /** The maker's page of apps. */
    public static void openMoreApps(Activity activity) {
        String publisher = activity.getString(R.string.store_publisher);
        // Both links search by the publisher name from the store_publisher resource.
        open(activity, "market://search?q=pub:" + publisher,
                activity.getString(R.string.store_publisher_url, publisher));
    }

    public static void openRateUs(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    public static void shareApp(Activity activity) {
        String name = activity.getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, name);
        // share_text takes the app name and its store web link as format arguments.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, name,
                activity.getString(R.string.store_details_url, activity.getPackageName())));
        // The chooser asks the user to pick a target every time, even when a default is set.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.shareapp)));
    }

    private static void open(Activity activity, String storeLink, String webLink) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } catch (ActivityNotFoundException noStore) {
            // The web attempt has no catch of its own. If nothing handles it either, the
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
