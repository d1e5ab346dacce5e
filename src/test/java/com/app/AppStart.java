/*
 * Runs the launcher activity against a local app-data server that serves the sample-appdata
 * folder, and reports what ends up on screen. The server's URL is stored under app_data_url before
 * the activity is built, so the launch code reads it. Next, launch-time work is allowed to finish.
 * The visible texts in the decor view are then printed depth-first, and the view is drawn into a
 * bitmap saved as a PNG. The finally block stops the server even when the launch or the file write
 * fails.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.utils.Utils;
import com.sku.photosuit.server.AppDataServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not part of the test run): launches the launcher activity with the app-data
 * server of stubs/sample-appdata on this machine, lets the launch-time work run, prints the screen's
 * texts and saves target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDataServer server = new AppDataServer(new File("stubs/sample-appdata").getAbsoluteFile());
        Utils.putString(RuntimeEnvironment.getApplication(), "app_data_url", server.start(0));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Forty rounds give about four seconds of scheduled main-looper time (100 ms each)
            // plus two seconds of real sleep (50 ms each). The real sleep lets work on other
            // threads post its results back to the looper.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View screen = splash.getWindow().getDecorView();
            System.out.println("Launcher screen shows:");
            printTexts(screen);
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File out = new File("target/screenshots/launcher.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream file = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. Only TextViews with
     * non-empty text are printed, so hidden or blank labels never show up.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
