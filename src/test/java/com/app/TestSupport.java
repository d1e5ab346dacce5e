/*
 * Helpers that tests share for driving Robolectric. idle and idleUntil alternate running queued
 * main-looper work with short real sleeps, so results that other threads post back get delivered.
 * picture writes a solid-colour image file for tests to use as input. screen launches an activity
 * through its lifecycle and returns the view it shows, which text can read. offline removes the
 * active network for the rest of the test.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What several tests share: running the main looper, pictures, screens, and going offline. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper through the given time, in steps, giving the HTTP and image-loading
     * threads real time to post their results back.
     */
    static void idle(long millis) throws InterruptedException {
        // Each step advances 100 ms of looper time, so 250 gives three steps and 300 ms; each step
        // sleeps only 10 ms of real time.
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Idles until the condition holds, for at most ten seconds of real time. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each step, so one that already holds returns at once
        // without idling.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked again after the loop, so a condition that turns true during the last step still
        // counts.
        return condition.getAsBoolean();
    }

    /** Writes a plain picture of the given size and colour as a PNG or JPEG file (by its name). */
    static File picture(File file, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        // The file needs a parent folder, because getParentFile gives null for a bare name.
        file.getParentFile().mkdirs();
        // Any name not ending in .png, including .jpeg or one with no extension, is written as
        // JPEG.
        ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** Starts the activity for the intent, which must name it, and gives the view it shows. */
    static View screen(Class<? extends Activity> type, Intent intent) {
        // Fails the test if the intent targets another class; an intent with no component throws
        // here instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume until it is visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The first child of the content frame is the view that was given to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView or a subclass of it.
        return ((TextView) view).getText().toString();
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, getActiveNetworkInfo gives null until a test sets one
        // again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
