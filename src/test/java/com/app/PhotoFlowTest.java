/*
 * Follows a photo from the launcher's start button into the editor. A media dialog offers camera
 * or gallery, a gallery pick goes through UCropActivity, and the cropped image opens in
 * MainActivity. Crop options are read from radio buttons, text fields, a checkbox and a quality
 * bar on the launcher screen. cropped() runs the real crop activity on the request, feeds its
 * result back, and returns what the launcher starts next, so null means the crop failed. Each test
 * starts offline with camera and write permissions granted, but not read.
 */
package com.app;

import static android.Manifest.permission.*;
import static com.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;
import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.ajscape.pixatoon.ui.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCropActivity;
import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest {
	SplashActivity splash;
	ShadowActivity shadow;

	@Before
	public void setUp() {
		offline();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
		splash = Robolectric.setupActivity(SplashActivity.class);
		shadow = shadowOf(splash);
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	Dialog media() {
		v(R.id.menu_start).performClick();
		return ShadowDialog.getLatestDialog();
	}

	<T extends View> T v(int id) {
		return splash.findViewById(id);
	}

	Intent cropped(Intent request) {
		ShadowActivity crop = shadowOf(Robolectric.buildActivity(UCropActivity.class, request).setup().get());
		// Clears earlier started intents, so the next one returned is the one triggered by the
		// crop result.
		shadow.clearNextStartedActivities();
		shadow.receiveResult(request, crop.getResultCode(), crop.getResultIntent());
		return shadow.getNextStartedActivity();
	}

	Intent crop(Intent picker, File source) {
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
		// An OK picker result carrying the file URI makes the launcher start the crop request for
		// a result. That request is then run.
		return cropped(shadow.getNextStartedActivityForResult().intent);
	}

	static Bitmap shown(Intent editor) {
		return ((BitmapDrawable) ((ImageView) screen(MainActivity.class, editor)).getDrawable()).getBitmap();
	}

	void check(int id) {
		((RadioGroup) v(id).getParent()).check(id);
	}

	void type(int id, String s) {
		((TextView) v(id)).setText(s);
	}

	@Test
	public void startShowsMediaDialog() {
		Dialog dialog = media();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.iv_close_dialog).performClick();
		assertFalse(dialog.isShowing());
		dialog = media();
		dialog.findViewById(R.id.ll_camera).performClick();
		assertFalse(dialog.isShowing());
		Intent editor = shadow.getNextStartedActivity();
		assertEquals("Camera", editor.getStringExtra("flag"));
		// The editor opened with flag Camera shows the no_camera text.
		assertEquals(splash.getString(R.string.no_camera), text(screen(MainActivity.class, editor)));
	}

	@Test
	public void galleryAsksThenCropsIntoEditor() throws Exception {
		// When a rationale is required, the gallery first shows the explanation dialog and
		// requests nothing. Its positive button requests read permission with code 101. A granted
		// result then starts the picker.
		shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
		media().findViewById(R.id.ll_gallry).performClick();
		AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.permission_read_storage_rationale), text(why.findViewById(android.R.id.message)));
		assertNull(shadow.getLastRequestedPermission());
		why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(101, shadow.getLastRequestedPermission().requestCode);
		shadowOf(splash.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
		splash.onRequestPermissionsResult(101, new String[]{READ_EXTERNAL_STORAGE}, new int[]{0});
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		Intent get = picker.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
		File source = picture(new File(splash.getCacheDir(), "in.png"), 300, 200, Color.RED);
		check(R.id.radio_square);
		Bitmap b = shown(crop(picker, source));
		// A square crop of the 300x200 source gives 200x200, the size of the shorter side.
		assertEquals("200x200", b.getWidth() + "x" + b.getHeight());
		type(R.id.edit_text_ratio_x, "16");
		type(R.id.edit_text_ratio_y, "9");
		((CheckBox) v(R.id.checkbox_max_size)).setChecked(true);
		type(R.id.edit_text_max_width, "160");
		type(R.id.edit_text_max_height, "90");
		b = shown(crop(picker, source));
		// With 16:9 and a 160x90 maximum, the width must be 151 to 160 and the height at most 90.
		// The ratio must be within 0.03 of 16/9, about 1.78.
		assertTrue(b.getWidth() <= 160 && b.getWidth() > 150 && b.getHeight() <= 90);
		assertEquals(16 / 9f, b.getWidth() / (float) b.getHeight(), 0.03);
		check(R.id.radio_png);
		File png = new File(crop(picker, source).getData().getPath());
		// The PNG signature has 'P' at byte 1.
		assertTrue(png.getName().endsWith(".png") && Files.readAllBytes(png.toPath())[1] == 'P');
		check(R.id.radio_jpeg);
		((SeekBar) v(R.id.seekbar_quality)).setProgress(50);
		File jpg = new File(crop(picker, source).getData().getPath());
		assertTrue(jpg.getName().endsWith(".jpg"));
		String bytes = new String(Files.readAllBytes(jpg.toPath()), "ISO-8859-1");
		// In a JPEG, FF DB starts a quantization table, and the byte at +5 is its first value. At
		// quality 50 the standard luminance table keeps that first entry at 16.
		assertEquals(16, bytes.charAt(bytes.indexOf("\u00ff\u00db") + 5));
	}

	@Test
	public void qualityLabelFollowsBarAndPngDisablesIt() {
		SeekBar bar = v(R.id.seekbar_quality);
		bar.setProgress(37);
		// The label tracks progress as "Quality: n". Choosing PNG disables the bar.
		assertEquals("Quality: 37", text(v(R.id.text_view_quality)));
		assertTrue(bar.isEnabled());
		check(R.id.radio_png);
		assertFalse(bar.isEnabled());
	}

	@Test
	public void badPicksAndUnreadableSourcesFail() {
		shadowOf(splash.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
		media().findViewById(R.id.ll_gallry).performClick();
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		// An OK result without data shows a toast and starts no crop.
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals(splash.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivityForResult());
		// A source file that does not exist makes the crop fail with an error naming the file. The
		// random-image button's crop also fails, with an error naming its URL.
		assertNull(crop(picker, new File(splash.getCacheDir(), "missing.png")));
		assertTrue(lastCropError().contains("missing.png"));
		v(R.id.button_random_image).performClick();
		assertNull(cropped(shadow.getNextStartedActivityForResult().intent));
		assertTrue(lastCropError().contains("https://unsplash.it/"));
	}

	/**
	 * Returns the throwable message of the newest SampleActivity log entry whose text starts with
	 * handleCropError. get() throws if there is no such entry.
	 */
	static String lastCropError() {
		return ShadowLog.getLogsForTag("SampleActivity").stream().filter(l -> l.msg.startsWith("handleCropError"))
				.reduce((a, b) -> b).get().throwable.getMessage();
	}
}
