/*
 * Builds the app-data request: the server address from a stored override or the bundled string,
 * and parameters describing this install. getFrameUri turns a saved work into a file Uri string.
 */
package com.sku.photosuit.network;

import android.content.Context;
import android.net.Uri;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.objects.FrameData;
import com.android.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** What the app-data request tells the server about this install. */
    public static RequestParams getRequestParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("package_name", context.getPackageName());
        // Sent as text; it is 0 when the version lookup failed.
        params.put("version_code", String.valueOf(Utils.getVersionCode(context)));
        // Sent even when nothing is stored, as empty text.
        params.put("screen_information", Utils.getString(context, "screen_information", ""));
        params.put("notification_open", String.valueOf(Utils.getInt(context, "notification_open", 0)));
        return params;
    }

    /** The app-data server: the stored app_data_url setting, else the built-in address. */
    public static String getAppDataUrl(Context context) {
        // The tests point requests at a local stub server by storing app_data_url.
        return Utils.getString(context, "app_data_url", context.getString(R.string.app_data_url));
    }

    public static String getFrameUri(Context context, FrameData frame) {
        // Uri.fromFile builds a file-scheme Uri and encodes any special characters in the path.
        return Uri.fromFile(new File(frame.path)).toString();
    }
}
