/*
 * Exercises the launcher's menu buttons, more-apps slots and rate prompt. Every test starts an
 * AppDataServer on a free port and stores its URL under app_data_url with appdata replaced by
 * none. It also grants the three permissions up front. launch() clears ShadowDialog first, so
 * message() reports only dialogs from that launch or later clicks. click() returns the activity
 * the click started, or null if it started none.
 */
package com.app;

import static android.Manifest.permission.*;
import static com.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sku.photosuit.server.AppDataServer;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * na is the connection-not-available text that offline clicks are expected to show in both a
     * toast and a dialog.
     */
    String store = "market://details?id=", na;
    SplashActivity a;

    AppDataServer server = new AppDataServer(new File("none"));

    @Before public void setUp() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Utils.putString(app, "app_data_url", server.start(0).replace("appdata", "none"));
        na = app.getString(R.string.connection_not_available);
    }

    @After public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
    }

    void launch() {
        ShadowDialog.reset();
        a = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    Intent click(int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The default 9 tells a missing key apart from the -1 and 0 values the tests expect.
     */
    int count() { return Utils.getInt(app, "app_open_count", 9); }

    @Test public void moreAppsSlots() {
        launch();
        // Without usable app data, the slots start nothing and show no dialog. A stored
        // updateappdata JSON with statuscode 0 makes the next launch fill slot 2 with a store
        // link.
        assertNull(click(R.id.img_moreapps_1));
        assertNull(message());
        Utils.putString(app, "updateappdata", "{\"statuscode\":0}");
        launch();
        assertEquals(store + "com.example.colorsplash", click(R.id.txt_moreapps_2).getDataString());
        offline();
        assertNull(click(R.id.img_moreapps_3));
        assertEquals(na, ShadowToast.getTextOfLatestToast());
        assertEquals(na, message());
    }

    @Test public void menuActions() {
        launch();
        String pkg = a.getPackageName();
        // Rating opens the store page for the app's own package and stores -1 in app_open_count.
        assertEquals(store + pkg, click(R.id.menu_rate).getDataString());
        assertEquals(-1, count());
        Intent i = click(R.id.menu_share);
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share wraps an ACTION_SEND in a chooser. Joining both action strings checks the two in
        // one assert.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, i.getAction() + send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + pkg));
        assertEquals("market://search?q=pub:ImperialMinds", click(R.id.menu_moreApps).getDataString());
        i = click(R.id.menu_more);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for Cartoon Photo Editor downloaded from Google Play Store", i.getStringExtra(Intent.EXTRA_SUBJECT));
        // Clicking album shows a dialog while the works screen is open. Any returned result, OK or
        // cancelled, leaves the latest dialog hidden.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        i = click(R.id.menu_album);
        assertEquals(MyWorksActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        offline();
        // Offline, every menu action starts nothing and shows the connection message. Resetting
        // dialogs before each click ties the message to that click.
        for (int id : new int[]{R.id.menu_rate, R.id.menu_share, R.id.menu_moreApps, R.id.menu_more, R.id.menu_album}) {
            ShadowDialog.reset();
            assertNull(click(id));
            assertEquals(na, message());
        }
    }

    /**
     * The stored 4 makes this launch the fifth. The prompt must not exist at 2900 ms and must
     * exist by 3100 ms, so it is posted with a delay between those two times.
     */
    AlertDialog ratePrompt() throws Exception {
        Utils.putInt(app, "app_open_count", 4);
        launch();
        idle(2900);
        assertNull(ShadowDialog.getLatestDialog());
        idle(200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test public void ratePromptOnFifthLaunch() throws Exception {
        AlertDialog d = ratePrompt();
        assertEquals("Rate Cartoon Photo Editor", ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button uses the APP_COLOR_THEME colour #79CD84 at full alpha.
        assertEquals(0xFF79CD84, d.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Rate stores -1 and opens the store. The negative button resets the count to 0, and
        // cancelling leaves it at 0. Offline, no prompt appears at all.
        assertEquals(-1, count());
        assertEquals(store + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        ratePrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(0, count());
        ratePrompt().cancel();
        idle(100);
        assertEquals(0, count());
        offline();
        assertNull(ratePrompt());
    }
}
