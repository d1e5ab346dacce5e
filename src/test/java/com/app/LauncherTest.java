/*
 * Checks what the splash/launcher screen does at launch: the settings it writes on first start,
 * the layout it sizes from the display, the permission request, the more-apps slots, the
 * no-service alert, double-back exit and the crash handler. Launching replaces the default
 * uncaught-exception handler, so each test saves it first and restores it afterwards. Each test
 * also destroys the ImageLoader singleton so its state does not carry into the next test.
 */
package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.utils.Constants;
import com.android.utils.CrashHandler;
import com.android.utils.ExitTimer;
import com.android.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        ExitTimer.start(0);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        ImageLoader.getInstance().destroy();
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Checks all three more-apps slots. With bundled false, each slot must show the default name
     * and image and have a null tag. With bundled true, slot i must show its own name and image
     * and carry its package string as the image view's tag.
     */
    private static void slots(Activity a, boolean bundled) {
        int[] t = {R.id.txt_moreapps_1, R.id.txt_moreapps_2, R.id.txt_moreapps_3};
        int[] im = {R.id.img_moreapps_1, R.id.img_moreapps_2, R.id.img_moreapps_3};
        int[] names = {R.string.moreapps_1, R.string.moreapps_2, R.string.moreapps_3};
        int[] pics = {R.drawable.app_image_1, R.drawable.app_image_2, R.drawable.app_image_3};
        int[] pk = {R.string.moreapps_package_1, R.string.moreapps_package_2, R.string.moreapps_package_3};
        for (int i = 0; i < 3; i++) {
            ImageView v = a.findViewById(im[i]);
            assertEquals(a.getString(bundled ? names[i] : R.string.moreapps_default), ((TextView) a.findViewById(t[i])).getText().toString());
            assertEquals(bundled ? pics[i] : R.drawable.app_image_default, shadowOf(v.getDrawable()).getCreatedFromResId());
            assertEquals(bundled ? a.getString(pk[i]) : null, v.getTag());
        }
    }

    @Test
    public void firstLaunch() {
        SplashActivity s = launch();
        Map<String, ?> p = app.getSharedPreferences("app_settings", 0).getAll();
        Object[][] want = {{"APP_COLOR_THEME", "#79CD84"}, {"rate_us_count", 5}, {"interstitial_position", 7},
                {"direct_position", 5}, {"rotate_position", 3}, {Constants.KEY_NO_SERVICE, false},
                {Constants.KEY_AD_DISABLED, false}, {"notification_open", 0}, {"show_ad_after_days", 0},
                {"rotate_data", true}, {"reload_ad_view", false}, {"google_ad_ratio", 100},
                {"facebook_ad_ratio", 0}, {"show_progress", false}, {"app_open_count", 1},
                {"last_user_ad_update_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))}};
        // assertEquals on objects uses equals, so the boxed types must match the stored ones:
        // Integer for 5 and Boolean for false. The key is passed as the failure message.
        for (Object[] w : want) {
            assertEquals((String) w[0], w[1], p.get(w[0]));
        }
        // The value must have a leading space, e.g. " (320 X 470 Dpi-160)": width, height and
        // density, each one or more digits.
        assertTrue(((String) p.get("screen_information")).matches(" \\(\\d+ X \\d+ Dpi-\\d+\\)"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download").isDirectory());
        int w = s.getWindowManager().getDefaultDisplay().getWidth();
        int h = s.getWindowManager().getDefaultDisplay().getHeight();
        View start = s.findViewById(R.id.menu_start);
        View logo = s.findViewById(R.id.menu_logo);
        // Positions and sizes are integer percentages of the display. For example, a display width
        // of 320 puts start at 33*320/100 = 105 and makes it 30*320/100 = 96 wide. A delta of 0
        // requires an exact match of the float coordinates.
        assertEquals(33 * w / 100, start.getX(), 0);
        assertEquals(30 * w / 100, start.getLayoutParams().width);
        assertEquals(17 * h / 100, logo.getY(), 0);
        assertEquals(50 * h / 100, logo.getLayoutParams().height);
        slots(s, false);
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // The second launch raises app_open_count to 2. The stored -1 must still be -1 after the
        // next launch, so a negative count is left untouched. That same launch, after offline(),
        // shows the bundled more-apps entries instead of the defaults.
        launch();
        assertEquals(2, Utils.getInt(app, "app_open_count", 0));
        Utils.putInt(app, "app_open_count", -1);
        TestSupport.offline();
        s = launch();
        assertEquals(-1, Utils.getInt(app, "app_open_count", 0));
        slots(s, true);
    }

    @Test
    public void noServiceAlert() {
        // The earlier meta date together with the no-service flag makes launch show the no-service
        // alert. Its positive button finishes the activity only after the looper runs the posted
        // work, which is why idle() comes before the check.
        Utils.putString(app, "LAST_META_DATE", "01-01-2020");
        Utils.putBoolean(app, Constants.KEY_NO_SERVICE, true);
        SplashActivity s = launch();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.no_service_available), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        TestSupport.offline();
        SplashActivity s = launch();
        // Trace of the exit window: the first press only toasts. At 3000 ms the second press
        // counts as a new first press, giving a second toast and no finish. A third press 2900 ms
        // later falls inside the window, so it finishes without a third toast. The window
        // therefore lies between 2900 and 3000 ms.
        s.onBackPressed();
        assertEquals(s.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        s.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(s.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void crashHandlerLogsAndHandsOn() {
        Throwable[] got = new Throwable[1];
        // A recording handler is installed before launch. The test then shows that the
        // CrashHandler installed by launch logs the throwable and passes the very same instance on
        // to the handler that was the default before it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
        launch();
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(h instanceof CrashHandler);
        RuntimeException boom = new RuntimeException("boom");
        h.uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, got[0]);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable == boom));
    }
}
