/*
 * Static helpers over one private preferences file, plus date arithmetic, a cached font, network
 * state, dialog theming and the list of saved works. The ad rules combine these: shouldShowAds
 * reads the disabled flag and two stored settings and compares dates in yyyy-MM-dd form, while
 * LocalBaseActivity pairs it with the Common_Counter count. All writes use apply.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ContextThemeWrapper;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.objects.FrameData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class Utils {
    /**
     * Every get and put uses this one file, so a key written by one screen is seen by all of them.
     */
    private static final String PREFERENCES = "app_settings";
    private static final String FONT = "fonts/app_font.ttf";
    /**
     * 86,400,000 ms, the divisor daysBetween uses to turn milliseconds into days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Loaded on the first getTypeface call and reused for the rest of the process.
     */
    private static Typeface typeface;

    private Utils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once, so a getInt straight after sees the new
        // value; the disk write happens later.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static String formatDate(long time, String pattern) {
        // Locale.US keeps digits and month names the same whatever the device language. A new
        // formatter is made on each call, so none is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** The date in text reformatted from one pattern to another; unparsable text comes back as it is. */
    public static String convertDate(String text, String fromPattern, String toPattern) {
        try {
            // Text in fromPattern is parsed and written back in toPattern with the same day, month
            // and year. For example, dd-MM-yyyy text becomes the yyyy-MM-dd form that daysBetween
            // expects.
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(text));
        } catch (ParseException error) {
            Logger.logError(error);
            return text;
        }
    }

    /** Whole days from one yyyy-MM-dd date to another; 0 when either can't be read. */
    public static int daysBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // UTC has no 23- or 25-hour days, which could otherwise make the truncating division miss
        // or add a day. For example, dates three days apart differ by 259,200,000 ms, and
        // 259,200,000 / 86,400,000 gives 3. If to is earlier than from, the result is negative.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / DAY_MILLIS);
        } catch (ParseException error) {
            Logger.logError(error);
            return 0;
        }
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        return typeface;
    }

    public static void setStoragePermissionPending(Context context, boolean pending) {
        putBoolean(context, "storage_permission_pending", pending);
    }

    /** Starts the count of actions between interstitials again. */
    public static void resetCounters(Context context) {
        // Common_Counter is the key that registerAction increments and checkInterstitial compares
        // with interstitial_position.
        putInt(context, "Common_Counter", 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showMessage(Activity activity, String message) {
        new DialogHelper().showAlert(activity, message, true, false);
    }

    /** The activity under an AppCompat alert-dialog theme, for the support AlertDialog. */
    public static Context getDialogContext(Activity activity) {
        // The support AlertDialog needs an AppCompat theme. Wrapping the activity supplies one
        // even though the screens are plain Activity subclasses.
        return new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public static boolean isAdViewDisabled(Context context) {
        return getBoolean(context, Constants.KEY_AD_DISABLED, false);
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure of the package lookup gives 0, which NetworkUtils then sends as
            // version_code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception error) {
            Logger.logError(error);
            return 0;
        }
    }

    /** Ads show unless disabled, and only once show_ad_after_days have passed since last_user_ad_update_date. */
    public static boolean shouldShowAds(Context context) {
        if (isAdViewDisabled(context)) {
            return false;
        }
        // The date is stored as dd-MM-yyyy and converted so daysBetween can parse it. When the
        // stored text can't be read, daysBetween gives 0, so ads show only while
        // show_ad_after_days is 0 or less.
        String since = convertDate(getString(context, "last_user_ad_update_date", ""), "dd-MM-yyyy", "yyyy-MM-dd");
        String today = formatDate(new Date().getTime(), "yyyy-MM-dd");
        // For example, with a stored date three days back and show_ad_after_days 3, 3 >= 3 and ads
        // show. With 4 they wait; AdsTest checks both cases.
        return daysBetween(since, today) >= getInt(context, "show_ad_after_days", 0);
    }

    /** The saved works: the jpg and png pictures in the Download folder, newest first. */
    public static List<FrameData> getSavedFrames() {
        List<File> files = new ArrayList<File>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] listed = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        if (listed != null) {
            for (File file : listed) {
                // Lower-casing with Locale.US makes endings such as .JPG or .Png match too,
                // without locale-specific case rules.
                String name = file.getName().toLowerCase(Locale.US);
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a puts the larger lastModified first. Long.compare avoids the
                // overflow that subtracting and casting to int could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<FrameData> frames = new ArrayList<FrameData>();
        for (File file : files) {
            frames.add(new FrameData(file));
        }
        return frames;
    }
}
