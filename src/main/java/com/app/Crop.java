/*
 * Starts the cartoon editor's MainActivity on a picture Uri, tagged with the flag extra Gallery so
 * it can be told apart from the camera path.
 */
package com.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ajscape.pixatoon.ui.MainActivity;

/**
 * Hands a cropped picture on to the cartoon editor.
 */
public final class Crop {

    private Crop() {
    }

    /** Opens the picture in the editor, flagged as coming from the gallery (the camera button sends "Camera"). */
    public static void open(Activity activity, Uri picture) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("flag", "Gallery");
        // The picture travels as the intent's data, not as an extra.
        intent.setData(picture);
        activity.startActivity(intent);
    }
}
