/*
 * Robolectric tests of the launcher's app-data fetch against a stub AppDataServer serving files
 * from a temporary folder. reply writes the package's JSON file, and launch builds a fresh
 * SplashActivity and idles. The checks then read stored preferences, the more-apps views and the
 * latest dialog. They cover storing and applying a statuscode 1 reply, optional and forced update
 * prompts, the no-service case, bundled apps when the server is down or the cached reply is bare,
 * no request while offline, and the weekly purge of the image cache.
 */
package com.app;

import static android.Manifest.permission.*;
import static com.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;
import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.utils.*;
import com.nostra13.universalimageloader.core.*;
import com.sku.photosuit.server.AppDataServer;
import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDataTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    AppDataServer server;
    String url, json;
    SplashActivity a;

    @Before public void start() throws Exception {
        // Granted before any screen starts, so the permission checks pass without prompts.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        server = new AppDataServer(dir.getRoot());
        // url is kept so image links can be compared against it and the address restored after the
        // failing-server test.
        Utils.putString(app, "app_data_url", url = server.start(0));
    }

    @After public void stop() {
        server.stop();
        // Destroyed so the next test's first screen initialises the loader again.
        ImageLoader.getInstance().destroy();
    }

    void reply(String meta) throws Exception {
        // Single quotes become double quotes to form valid JSON. Every reply has statuscode 1,
        // disabled_ad 1, ad ratios 40 and 60, and rate_us_count 9, with meta added into
        // meta_values.
        json = ("{'statuscode':1,'disabled_ad':1,'meta_values':{'ad_ratio':{'google_ad_ratio':40,'facebook_ad_ratio':60},'rate_us_count':9," + meta + "}}").replace('\'', '"');
        // Written as the package name plus .json, the same naming AdsTest uses for the served
        // reply.
        Files.writeString(new File(dir.getRoot(), app.getPackageName() + ".json").toPath(), json);
    }

    void launch() throws Exception {
        // Cleared first, so dialog() returns only a dialog from this launch, or null.
        ShadowDialog.reset();
        a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles 2000 ms so the request and its handling can run.
        idle(2000);
    }

    String s(String k) { return Utils.getString(app, k, ""); }
    boolean b(String k) { return Utils.getBoolean(app, k, false); }
    /**
     * A date ago days before today, in the dd-MM-yyyy form that Utils reads stored dates in.
     */
    String day(int ago) { return LocalDate.now().minusDays(ago).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")); }
    String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    int pixel(int id) {
        Object d = ((ImageView) a.findViewById(id)).getDrawable();
        // Returns 0 while no bitmap is set, so idleUntil keeps waiting.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
    }
    AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    @Test public void statusOneIsStoredAndShown() throws Exception {
        // Red and blue 8x8 images that the reply links to, so each slot's pixel shows which image
        // it received.
        picture(new File(dir.getRoot(), "a.png"), 8, 8, Color.RED);
        picture(new File(dir.getRoot(), "b.png"), 8, 8, Color.BLUE);
        // ${server} stands for the server's base address. The empty position and day fields test
        // the fallback to defaults.
        reply("'addDatas':[{'name':'A','image':'${server}/a.png','package_name':'p.a'},{'name':'B','image':'${server}/b.png','package_name':'p.b'}],"
                + "'rotate_data':1,'show_progress':1,'reload_ad_view':0,'interstitial_position':'','direct_position':'','rotate_position':'','show_ad_after_days':''");
        // Old values the reply must overwrite: a date three days back, set flags, and 1 in every
        // int key.
        Utils.putString(app, "LAST_META_DATE", day(3));
        Utils.putBoolean(app, Constants.KEY_NO_SERVICE, true);
        Utils.putBoolean(app, "rotate_data", true);
        Utils.putBoolean(app, "reload_ad_view", true);
        String[] ints = {"google_ad_ratio", "facebook_ad_ratio", "rate_us_count", "interstitial_position", "direct_position", "rotate_position", "show_ad_after_days"};
        for (String k : ints) Utils.putInt(app, k, 1);
        launch();
        // Waits until the reply text has been stored.
        assertTrue(idleUntil(() -> !s("updateappdata").isEmpty()));
        // The stored text must equal the served body, with ${server} replaced by the server's
        // base, which is url without /appdata.
        assertEquals(json.replace("${server}", url.replace("/appdata", "")), s("updateappdata"));
        assertEquals(day(0), s("LAST_META_DATE"));
        // A good reply must leave no_service, rotate_data and reload_ad_view all false.
        assertFalse(b(Constants.KEY_NO_SERVICE) || b("rotate_data") || b("reload_ad_view"));
        assertTrue(b(Constants.KEY_AD_DISABLED) && b("show_progress"));
        // The reply's 40, 60 and 9, then the defaults 7, 5, 3 and 0 where the reply gave empty
        // text.
        int[] want = {40, 60, 9, 7, 5, 3, 0};
        for (int i = 0; i < ints.length; i++) assertEquals(ints[i], want[i], Utils.getInt(app, ints[i], -9));
        // Two served apps fill slots one and two; slot three keeps its bundled name.
        assertEquals("A B " + a.getString(R.string.moreapps_3), text(R.id.txt_moreapps_1) + " " + text(R.id.txt_moreapps_2) + " " + text(R.id.txt_moreapps_3));
        assertEquals("p.b", a.findViewById(R.id.img_moreapps_2).getTag());
        assertEquals(a.getString(R.string.moreapps_package_3), a.findViewById(R.id.txt_moreapps_3).getTag());
        // Red (0xFFFF0000) in slot one and blue (0xFF0000FF) in slot two, as ARGB values.
        assertTrue(idleUntil(() -> pixel(R.id.img_moreapps_1) == 0xFFFF0000 && pixel(R.id.img_moreapps_2) == 0xFF0000FF));
    }

    /**
     * The app parameter shadows the field and is used as update_app. The helper serves the reply,
     * launches, waits until it is stored, and returns the latest dialog, or null if none appeared.
     */
    AlertDialog update(int app, int version) throws Exception {
        reply("'update_app':" + app + ",'current_version_code':" + version + ",'update_url':'http://u'");
        launch();
        assertTrue(idleUntil(() -> s("updateappdata").equals(json)));
        return dialog();
    }

    @Test public void updateDialogs() throws Exception {
        // update_app 1: the dialog has a Later button and can be cancelled.
        AlertDialog d = update(1, 2);
        assertEquals("Later", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(d.isShowing() && shadowOf(d).isCancelable());
        // update_app 2: the Later button is hidden and the dialog can't be cancelled.
        d = update(2, 2);
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
        // Update must start update_url for a result with request code 111.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("http://u 111", r.intent.getDataString() + " " + r.requestCode);
        // The reply changes before the result returns, so the next fetch can be recognised by the
        // new stored text.
        reply("'update_app':0");
        // Delivering the result must start another fetch, which stores the new reply.
        shadowOf(a).receiveResult(r.intent, 0, null);
        idle(2000);
        assertTrue(idleUntil(() -> s("updateappdata").equals(json)));
        // A current_version_code of 1 must bring no update dialog.
        assertNull(update(1, 1));
    }

    @Test public void unknownPackageGetsNoService() throws Exception {
        // No reply file is written for this package before the launch.
        launch();
        assertTrue(idleUntil(() -> b(Constants.KEY_NO_SERVICE)));
        String msg = a.getString(R.string.no_service_available);
        AlertDialog d = dialog();
        assertEquals(msg, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // OK closes the dialog and finishes the launcher, because the alert is shown with finish
        // on close.
        assertTrue(!d.isShowing() && a.isFinishing());
        ShadowDialog.reset();
        // The next launch must show the message straight away, without idling, from the stored
        // no_service flag.
        a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(msg, ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test public void bundledAppsWhenServerDownAndNoRequestOffline() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the request fails.
        Utils.putString(app, "app_data_url", "http://127.0.0.1:1/appdata");
        launch();
        // The bundled names and packages must fill the slots.
        assertTrue(idleUntil(() -> text(R.id.txt_moreapps_1).equals(a.getString(R.string.moreapps_1))));
        assertEquals(a.getString(R.string.moreapps_package_2), a.findViewById(R.id.img_moreapps_2).getTag());
        reply("'update_app':0");
        Utils.putString(app, "app_data_url", url);
        // After offline(), a launch must store neither LAST_META_DATE nor the reply.
        offline();
        launch();
        idle(5000);
        // Both keys still being empty after 5000 ms of idling shows that nothing was stored.
        assertEquals("", s("LAST_META_DATE") + s("updateappdata"));
    }

    @Test public void cachedReplyWithoutSettingsShowsBundledApps() throws Exception {
        // A cached reply with no meta_values, while the server can't be reached.
        Utils.putString(app, "updateappdata", "{\"statuscode\":1}");
        Utils.putString(app, "app_data_url", "http://127.0.0.1:1/appdata");
        launch();
        // Checked right after setup without idling: the bundled apps must already be showing.
        assertEquals(a.getString(R.string.moreapps_1), text(R.id.txt_moreapps_1));
        assertEquals(a.getString(R.string.moreapps_package_3), a.findViewById(R.id.img_moreapps_3).getTag());
    }

    @Test public void weeklyPurgeAfterSevenDays() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader is initialised before the launcher, so the launcher's own setup is skipped
        // and this cache entry stays in use.
        loader.init(ImageLoaderConfiguration.createDefault(app));
        loader.getMemoryCache().put("k", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Utils.putString(app, "last_user_update", day(7));
        // Seven days since last_user_update is not enough: the cache entry and the date must both
        // stay.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(loader.getMemoryCache().get("k"));
        assertEquals(day(7), s("last_user_update"));
        Utils.putString(app, "last_user_update", day(8));
        // Eight days: the memory cache must be cleared and the date reset to today.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(loader.getMemoryCache().get("k"));
        assertEquals(day(0), s("last_user_update"));
    }
}
