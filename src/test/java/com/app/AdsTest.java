/*
 * Robolectric tests of ad behaviour through real screens. They check that the works screen has a
 * banner only when ads are due, that the interstitial appears after interstitial_position taps,
 * and that banners are detached per screen or after a stub-server reply with reload_ad_view 0.
 * Each test starts from a set-up SplashActivity and reaches MyWorksActivity by clicking the album
 * menu and building the intent it started. Ads are observed through the banner's text and through
 * InterstitialAd log lines containing shown.
 */
package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.utils.Constants;
import com.android.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sku.photosuit.server.AppDataServer;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler before;
    private SplashActivity splash;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Saved so that a default handler set while the test runs doesn't carry over into later
        // tests.
        before = Thread.getDefaultUncaughtExceptionHandler();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Destroying the loader lets the next test's first screen initialise it again.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Builds a new works screen on each call, so every call reads the current preferences.
     */
    private ActivityController<MyWorksActivity> works() {
        splash.findViewById(R.id.menu_album).performClick();
        return Robolectric.buildActivity(MyWorksActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    private View banner() {
        ViewGroup ads = works().get().findViewById(R.id.adLayout);
        // At most one banner per screen; a second banner added to the layout fails the test.
        assertTrue(ads.getChildCount() <= 1);
        // getChildAt(0) is null for an empty layout, which the tests treat as no banner.
        return ads.getChildAt(0);
    }

    private int counter() {
        return Utils.getInt(app, "Common_Counter", 0);
    }

    private long shown() {
        // Counts log lines under the InterstitialAd tag whose text contains shown.
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.contains("shown")).count();
    }

    @Test
    public void bannerOnlyWhenAdsDue() {
        assertEquals(app.getString(R.string.advertisement), ((TextView) banner()).getText().toString());
        // With ads disabled, the next works screen must have no banner.
        Utils.putBoolean(app, Constants.KEY_AD_DISABLED, true);
        assertNull(banner());
        Utils.putBoolean(app, Constants.KEY_AD_DISABLED, false);
        // A stored date three days back against a wait of 3 is due (3 >= 3); a wait of 4 is not.
        Utils.putString(app, "last_user_ad_update_date", LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        Utils.putInt(app, "show_ad_after_days", 3);
        assertNotNull(banner());
        Utils.putInt(app, "show_ad_after_days", 4);
        assertNull(banner());
    }

    @Test
    public void interstitialOnThirdTap() throws Exception {
        // Mounted storage and one picture in Download give the works screen a saved work to page
        // through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.picture(new File(Environment.getExternalStorageDirectory(), "Download/a.png"), 20, 20, Color.RED);
        Utils.putInt(app, "interstitial_position", 3);
        View next = works().get().findViewById(R.id.frm_next);
        // Runs the main looper's posted work, so the screen finishes loading before the taps.
        shadowOf(Looper.getMainLooper()).idle();
        next.performClick();
        next.performClick();
        assertEquals(0, shown());
        assertEquals(2, counter());
        // The third tap reaches position 3: one show, and the counter back at 0.
        next.performClick();
        assertEquals(1, shown());
        assertEquals(0, counter());
        // The fourth tap makes the count 1 again, and the start menu must set it back to 0.
        next.performClick();
        splash.findViewById(R.id.menu_start).performClick();
        assertEquals(0, counter());
    }

    @Test
    public void bannersDropped() throws Exception {
        // Two separate works screens, each holding its own banner.
        ActivityController<MyWorksActivity> first = works(), second = works();
        View kept = ((ViewGroup) first.get().findViewById(R.id.adLayout)).getChildAt(0);
        View left = ((ViewGroup) second.get().findViewById(R.id.adLayout)).getChildAt(0);
        // Destroying one screen must detach only that screen's banner.
        second.pause().stop().destroy();
        assertNull(left.getParent());
        assertNotNull(kept.getParent());
        // The sample reply for this package, with reload_ad_view changed to 0, is served from a
        // temporary folder.
        String name = app.getPackageName() + ".json";
        Path dir = tmp.getRoot().toPath();
        Files.writeString(dir.resolve(name), Files.readString(Path.of("stubs/sample-appdata", name))
                .replace("\"reload_ad_view\": 1", "\"reload_ad_view\": 0"));
        AppDataServer server = new AppDataServer(dir.toFile());
        // The url that start returns becomes app_data_url, so later requests reach this server.
        Utils.putString(app, "app_data_url", server.start(0));
        try {
            // Waits until the banner of the surviving screen loses its parent once the reply is
            // handled.
            assertTrue(TestSupport.idleUntil(() -> kept.getParent() == null));
        } finally {
            // finally stops the server even when the wait fails.
            server.stop();
        }
    }
}
