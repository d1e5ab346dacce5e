/*
 * Tests the saved-works gallery: nine thumbnails per page, previous/next arrows, an empty-state
 * label, a viewer for one work, and a reload on return. open(n) writes n PNGs into Download on
 * external storage, each 40+i pixels wide so a thumbnail's bitmap width identifies its file.
 * Modification times step back one minute per file, so w0 is newest, and files holds them in the
 * order the grid should show them. A thumbnail's tag is a FrameData whose path ties the slot to
 * its file.
 */
package com.app;

import static android.Manifest.permission.*;
import static com.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Environment;
import android.view.*;
import android.widget.*;
import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.objects.FrameData;
import com.android.utils.Constants;
import com.nostra13.universalimageloader.core.*;
import java.io.File;
import java.util.*;
import java.util.stream.IntStream;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksTest {
	/**
	 * An arrow at either end of the list carries this filter. The equality check relies on
	 * PorterDuffColorFilter comparing colour and mode.
	 */
	static final ColorFilter GREY = new PorterDuffColorFilter(0xFF4D4D4D, PorterDuff.Mode.MULTIPLY);
	final List<File> files = new ArrayList<>();
	MyWorksActivity works;

	@Before
	public void setUp() {
		offline();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	void open(int pictures) throws Exception {
		for (int i = 0; i < pictures; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), "Download/w" + i + ".png");
			// Each file is 60000 ms older than the one before, so newest-first order is w0, w1, w2
			// and so on.
			picture(f, 40 + i, 30, java.awt.Color.BLUE).setLastModified(1600000000000L - i * 60000);
			files.add(f);
		}
		works = Robolectric.setupActivity(MyWorksActivity.class);
		idle(100);
	}

	ImageView thumb(int slot) {
		return (ImageView) ((ViewGroup) ((ViewGroup) works.findViewById(R.id.grid)).getChildAt(slot)).getChildAt(0);
	}

	void click(int id) throws Exception {
		works.findViewById(id).performClick();
		idle(100);
	}

	ColorFilter arrow(int id) {
		return ((ImageView) works.findViewById(id)).getColorFilter();
	}

	void assertPage(String label, int first, int count) {
		assertEquals(label, text(works.findViewById(R.id.txt_page)));
		for (int slot = 0; slot < 9; slot++) {
			FrameData frame = (FrameData) thumb(slot).getTag();
			// Slots past count must have no FrameData tag. For example, page 3 of 20 holds indices
			// 18 and 19, and slots 2 to 8 are empty.
			assertEquals(slot < count ? files.get(first + slot).getPath() : null, frame == null ? null : frame.path);
		}
	}

	static int width(ImageView view) {
		Drawable d = view.getDrawable();
		// Returns 0 until a BitmapDrawable has been loaded into the view, so a pending load never
		// matches a real width.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void ideaButtonOpensWorksOnlyWithStoragePermission() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		ShadowActivity s = shadowOf(splash);
		splash.findViewById(R.id.menu_idea).performClick();
		// Without storage permission, the idea button only requests it with REQUEST_DASHBOARD.
		// Anything it does start has no component, so the works screen never opens.
		assertEquals(Constants.REQUEST_DASHBOARD, s.getLastRequestedPermission().requestCode);
		for (Intent i; (i = s.getNextStartedActivity()) != null; ) {
			assertNull(i.getComponent());
		}
		shadowOf(splash.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		splash.findViewById(R.id.menu_idea).performClick();
		assertEquals(MyWorksActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesNineWorksAtATime() throws Exception {
		open(20);
		assertPage("1", 0, 9);
		// Thumbnails fill in asynchronously, so this waits until slot i holds the bitmap of width
		// 40+i.
		assertTrue(idleUntil(() -> IntStream.range(0, 9).allMatch(i -> width(thumb(i)) == 40 + i)));
		assertEquals(GREY, arrow(R.id.img_previous));
		click(R.id.frm_next);
		click(R.id.frm_next);
		// Twenty works at nine per page: page 3 starts at index 18 and holds two. Next is greyed
		// on the last page, and previous is greyed on the first.
		assertPage("3", 18, 2);
		assertEquals(GREY, arrow(R.id.img_next));
		click(R.id.frm_previous);
		assertPage("2", 9, 9);
		assertNotEquals(GREY, arrow(R.id.img_next));
	}

	@Test
	public void noWorksAndUnmountedStorage() throws Exception {
		open(0);
		TextView none = works.findViewById(R.id.imgNoMedia);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(works.getString(R.string.no_download), text(none));
		assertEquals(GREY, arrow(R.id.img_previous));
		assertEquals(GREY, arrow(R.id.img_next));
		// With storage unmounted, tapping a slot shows STORAGE_ERROR instead of opening anything.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		thumb(0).performClick();
		assertEquals(Constants.STORAGE_ERROR, text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
	}

	@Test
	public void viewerShowsTappedWorkAndBackReloads() throws Exception {
		open(20);
		click(R.id.frm_next);
		// Slot 3 on page 2 is index 12. The viewer gets "12" and "20" as string extras, shows "13
		// of 20", and shows w12, which is 52 pixels wide.
		Intent viewer = view(3, 12);
		ViewGroup shown = (ViewGroup) screen(ImageViewsActivity.class, viewer);
		assertEquals("13 of 20", text(shown.getChildAt(0)));
		assertEquals(52, width((ImageView) shown.getChildAt(1)));
		// back() deletes the viewed file before the result arrives, so the reload finds 19 works
		// and page 3 holds only index 18. Deleting that last work then drops the grid back to page
		// 2.
		back(viewer, 12);
		assertPage("2", 9, 9);
		click(R.id.frm_next);
		assertPage("3", 18, 1);
		back(view(0, 18), 18);
		assertPage("2", 9, 9);
	}

	@Test
	public void storageGoneDuringReloadCancelsPendingLoads() throws Exception {
		// The paused loader keeps the first grid's loads pending while storage goes away. After
		// resume, none of them may fill a slot, and the empty label must show.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		ImageLoader.getInstance().pause();
		open(1);
		Intent viewer = view(0, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		back(viewer, 0);
		ImageLoader.getInstance().resume();
		idle(1000);
		assertEquals(View.VISIBLE, works.findViewById(R.id.imgNoMedia).getVisibility());
		assertNull(thumb(0).getTag());
	}

	Intent view(int slot, int start) {
		thumb(slot).performClick();
		Intent viewer = shadowOf(works).getNextStartedActivity();
		assertEquals(start + "/" + files.size(), viewer.getStringExtra("start") + "/" + viewer.getStringExtra("total"));
		return viewer;
	}

	void back(Intent viewer, int deleted) throws Exception {
		// Removing the file from files keeps the expected order in step with storage.
		assertTrue(files.remove(deleted).delete());
		shadowOf(works).receiveResult(viewer, Activity.RESULT_CANCELED, null);
		idle(100);
	}
}
