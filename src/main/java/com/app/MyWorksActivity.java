/*
 * Shows the user's saved frames as a paged grid of nine thumbnails and opens the tapped one in
 * ImageViewsActivity. reload posts to the main-thread handler, refills the frame list from
 * Utils.getSavedFrames when storage is ready, then calls changePage, which resets the slots, moves
 * pageIndex and calls bindThumbnails to tag each slot with its FrameData and load its image
 * through the shared ImageLoader. The arrow listener checks the page bounds itself before calling
 * changePage, while the enable and disable methods only tint the arrow icons. Returning from the
 * viewer reloads with go 2, which pulls pageIndex back when the list has shrunk below the current
 * page.
 */
package com.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.objects.FrameData;
import com.android.progressview.ProgressIndicator;
import com.android.utils.Constants;
import com.android.utils.Logger;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sku.photosuit.analytics.Analytics;
import com.sku.photosuit.network.NetworkUtils;
import com.sku.photosuit.store.FrameStore;

import java.util.ArrayList;

public class MyWorksActivity extends LocalBaseActivity {
	private String logTag = getClass().getSimpleName();
	private FrameStore frameStore = new FrameStore();
	/**
	 * Created during construction on the main thread, so tasks posted by reload run on the UI
	 * thread after the current callback returns.
	 */
	private Handler handler = new Handler();
	private TextView noMediaText;
	private TextView pageText;
	/**
	 * Nine slots in grid order; slot n shows frame pageIndex * pageSize + n - 1, and its tag holds
	 * that FrameData, or null while the slot is empty.
	 */
	private ImageView thumb1;
	private ImageView thumb2;
	private ImageView thumb3;
	private ImageView thumb4;
	private ImageView thumb5;
	private ImageView thumb6;
	private ImageView thumb7;
	private ImageView thumb8;
	private ImageView thumb9;
	private FrameLayout nextButton;
	private FrameLayout prevButton;
	private ImageView nextIcon;
	private ImageView prevIcon;

	/**
	 * Loader n is the spinner for thumb n, shown only while that slot's image is loading.
	 */
	private ProgressBar loader1;
	private ProgressBar loader2;
	private ProgressBar loader3;
	private ProgressBar loader4;
	private ProgressBar loader5;
	private ProgressBar loader6;
	private ProgressBar loader7;
	private ProgressBar loader8;
	private ProgressBar loader9;

	ProgressIndicator progressView;
	/**
	 * Every saved frame, in the order Utils.getSavedFrames returns them; slot indexes and the
	 * start index sent to the viewer are positions in this list.
	 */
	private ArrayList<FrameData> frames = new ArrayList<FrameData>();
	/**
	 * Assigned in initLoader, which onCreate runs before bindViews binds or loads any slot.
	 */
	ImageLoader photoLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the loader must exist before bindViews, because bindViews ends with
		// reload, whose posted task cancels and starts loads through photoLoader. Ads are
		// requested only when Utils.shouldShowAds allows it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary);
		Analytics.trackScreen(getActivityContext(), "My Works");
		initLoader();
		bindViews();
		if (Utils.shouldShowAds(getActivityContext())) {
			loadBannerAd(R.id.adLayout);
			loadInterstitialAd();
		}
	}

	private void initLoader() {
		try {
			// getInstance returns the library's process-wide loader; a throw is logged and leaves
			// photoLoader unassigned.
			photoLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * Looks up every view, wires both listeners and hides the empty-state text, page number and
	 * spinners before theming and loading. reload(-2) matches no branch in changePage, so the grid
	 * opens on pageIndex 0 without moving it.
	 */
	private void bindViews() {
		noMediaText = findViewById(R.id.imgNoMedia);
		noMediaText.setBackgroundResource(R.drawable.bg_white);
		noMediaText.setText(R.string.no_download);
		noMediaText.setVisibility(View.GONE);

		pageText = findViewById(R.id.txt_page);
		// INVISIBLE keeps the space the page number takes in the layout.
		pageText.setVisibility(View.INVISIBLE);

		nextIcon = findViewById(R.id.img_next);
		nextButton = findViewById(R.id.frm_next);
		// Both arrow frames share one listener, which tells them apart by comparing the clicked
		// view with nextButton and prevButton.
		nextButton.setOnClickListener(navClickListener);

		prevIcon = findViewById(R.id.img_previous);
		prevButton = findViewById(R.id.frm_previous);
		prevButton.setOnClickListener(navClickListener);

		thumb1 = findViewById(R.id.image01);
		// All nine thumbnails share thumbClickListener, which works out the slot by comparing the
		// clicked view with each thumb field.
		thumb1.setOnClickListener(thumbClickListener);
		thumb2 = findViewById(R.id.image02);
		thumb2.setOnClickListener(thumbClickListener);
		thumb3 = findViewById(R.id.image03);
		thumb3.setOnClickListener(thumbClickListener);
		thumb4 = findViewById(R.id.image04);
		thumb4.setOnClickListener(thumbClickListener);
		thumb5 = findViewById(R.id.image05);
		thumb5.setOnClickListener(thumbClickListener);
		thumb6 = findViewById(R.id.image06);
		thumb6.setOnClickListener(thumbClickListener);
		thumb7 = findViewById(R.id.image07);
		thumb7.setOnClickListener(thumbClickListener);
		thumb8 = findViewById(R.id.image08);
		thumb8.setOnClickListener(thumbClickListener);
		thumb9 = findViewById(R.id.image09);
		thumb9.setOnClickListener(thumbClickListener);

		loader1 = findViewById(R.id.progressBar01);
		loader1.setVisibility(View.GONE);
		loader2 = findViewById(R.id.progressBar02);
		loader2.setVisibility(View.GONE);
		loader3 = findViewById(R.id.progressBar03);
		loader3.setVisibility(View.GONE);
		loader4 = findViewById(R.id.progressBar04);
		loader4.setVisibility(View.GONE);
		loader5 = findViewById(R.id.progressBar05);
		loader5.setVisibility(View.GONE);
		loader6 = findViewById(R.id.progressBar06);
		loader6.setVisibility(View.GONE);
		loader7 = findViewById(R.id.progressBar07);
		loader7.setVisibility(View.GONE);
		loader8 = findViewById(R.id.progressBar08);
		loader8.setVisibility(View.GONE);
		loader9 = findViewById(R.id.progressBar09);
		loader9.setVisibility(View.GONE);

		applyTheme();
		reload(-2);
	}

	/**
	 * Tints both arrows green as the enabled look and the nine spinners with the colour stored
	 * under APP_COLOR_THEME, falling back to the same green. Because reload is posted, its
	 * empty-state and bounds checks run after this and can turn an arrow grey.
	 */
	public void applyTheme() {
		try {
			int iconColor = Color.parseColor("#79CD84");
			nextIcon.setColorFilter(iconColor,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			prevIcon.setColorFilter(iconColor,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse; c is
			// computed before any spinner is tinted, so then none of them is, and the catch logs
			// it.
			int c = Color.parseColor(Utils.getString(
					getActivityContext(), "APP_COLOR_THEME", "#79CD84"));
			loader1.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader2.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader3.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader4.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader5.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader6.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader7.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader8.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			loader9.getIndeterminateDrawable().setColorFilter(c,
					android.graphics.PorterDuff.Mode.MULTIPLY);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * go is handed to changePage unchanged: -2 on first show and 2 after the viewer returns.
	 */
	public void reload(final int go) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Cleared even when storage is not ready, so an unavailable store shows the empty
				// state instead of a stale list. Pending loads are cancelled first, since their
				// retries read the list.
				resetThumbs();
				frames.clear();
				if (isStorageReady()) {
					frames.addAll(Utils.getSavedFrames());
					changePage(go);
				}
				// Runs after changePage so it sees the refilled list; an empty list greys both
				// arrows.
				updateEmptyState();
			}
		});
	}

	/**
	 * Shows the no-media text and greys both arrows when the list is empty, otherwise hides the
	 * text; arrow tints for a non-empty list are left to bindThumbnails and the arrow listener.
	 */
	private void updateEmptyState() {
		if (frames != null && frames.isEmpty()) {
			if (noMediaText.getVisibility() == View.GONE) {
				noMediaText.setVisibility(View.VISIBLE);
			}
			disablePrev();
			disableNext();
		} else if (noMediaText.getVisibility() == View.VISIBLE) {
			noMediaText.setVisibility(View.GONE);
		}

	}

	/**
	 * Serializes the tapped FrameData to JSON with Gson and starts the viewer for a result under
	 * request code 555, which onActivityResult matches. start is the frame's absolute index and
	 * total is totalCount, both sent as strings; the third slot on the second page of 20 frames
	 * sends start 11 and total 20.
	 */
	private void openFrame(FrameData image, int start) {
		try {
			Gson gson = new Gson();
			String json = gson.toJson(image);
			Logger.logDebug(logTag, "FrameCategory::" + json);

			Intent i = new Intent(MyWorksActivity.this,
					ImageViewsActivity.class);
			i.putExtra("start", start + "");
			i.putExtra("total", totalCount + "");
			i.putExtra("FrameCategory", json);
			startActivityForResult(i, 555);

		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result dismisses the progress indicator; only code 555 reloads, re-reading the
		// saved frames and clamping pageIndex if the list shrank.
		super.onActivityResult(requestCode, resultCode, data);
		toggleProgress(false);
		if (requestCode == 555) {
			try {
				reload(2);
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
	}

	/**
	 * Only greys arrows and never re-enables them. Next is greyed when pageIndex equals totalCount
	 * / pageSize with integer division: 20 frames give 2, the index of the page holding frames 18
	 * and 19. Previous is greyed on page 0.
	 */
	private void updateNavState() {
		if (pageIndex == totalCount / pageSize) {

			disableNext();
		}
		if (pageIndex == 0) {
			disablePrev();
		}

	}

	/**
	 * Only the tint changes; the frame stays clickable, and the arrow listener repeats the bounds
	 * check on every tap.
	 */
	private void disableNext() {
		int c = Color.parseColor("#4D4D4D");
		nextIcon.setColorFilter(c, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	private void enableNext() {
		// Same green that applyTheme gives the arrows.
		int c = Color.parseColor("#79CD84");
		nextIcon.setColorFilter(c, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	private void disablePrev() {
		int c = Color.parseColor("#4D4D4D");
		prevIcon.setColorFilter(c, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	private void enablePrev() {
		int c = Color.parseColor("#79CD84");
		prevIcon.setColorFilter(c, android.graphics.PorterDuff.Mode.MULTIPLY);
	}

	View.OnClickListener thumbClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// While storage is unavailable a tap only shows Constants.STORAGE_ERROR.
			boolean hasError = false;
			if (isStorageReady()) {

			} else {
				hasError = true;
				showMessage(Constants.STORAGE_ERROR);
			}

			if (!hasError) {
				// The tag is null for slots past the end of the list, since resetThumbs clears
				// every tag and bindThumbnails tags only filled slots, so taps there only log.
				FrameData image = (FrameData) v.getTag();

				if (image != null) {
					// Absolute index is the first index of the page plus the slot offset: thumb4
					// on pageIndex 2 gives 18 + 3 = 21. It must match the index bindThumbnails
					// used for the same slot.
					int start = (pageIndex * pageSize);
					if (v == thumb1) {
						// 0
					} else if (v == thumb2) {
						start += 1;
					} else if (v == thumb3) {
						start += 2;
					} else if (v == thumb4) {
						start += 3;
					} else if (v == thumb5) {
						start += 4;
					} else if (v == thumb6) {
						start += 5;
					} else if (v == thumb7) {
						start += 6;
					} else if (v == thumb8) {
						start += 7;
					} else if (v == thumb9) {
						start += 8;
					}
					openFrame(image, start);
				} else {
					Logger.logDebug(logTag, "No photo");
				}
			}

		}
	};

	/**
	 * pageSize must stay 9 to match the nine slots bindThumbnails fills. pageIndex is zero-based.
	 * totalCount is the size of the list last bound, and bindThumbnails updates it only for a
	 * non-empty list.
	 */
	private int pageSize = 9;
	private int pageIndex = 0;
	private int totalCount = 0;

	/**
	 * Checks bounds itself before calling changePage, so pageIndex stays within the pages that
	 * hold frames. Every tap, whether the page moves or not, calls registerAction and then
	 * checkInterstitial.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// totalCount stays 0 until a non-empty list has been bound, so taps before then do
			// nothing.
			if (totalCount == 0) {
				// no need to click anything
				Logger.logDebug(logTag, "total page is " + totalCount);
			} else {
				if (v == nextButton) {
					// next page icon click
					Logger.logDebug(logTag, "page number:" + totalCount / pageSize);
					// No further page when pageIndex already equals totalCount / pageSize.
					if (pageIndex == totalCount / pageSize) {
						disableNext();
						registerAction();
						checkInterstitial();
					} else {
						// First index of the next page. When the size is an exact multiple of 9,
						// the division above names a page with no frames, and this test catches
						// it: 18 frames on pageIndex 1 give start 18, equal to the size, so the
						// page stays.
						int start = (pageIndex + 1) * pageSize;

						if (frames.size() == start) {
							disableNext();
							registerAction();
							checkInterstitial();
						} else {
							// Moving forward leaves a page behind, so both arrows get the enabled
							// tint; updateNavState inside changePage may grey next again when the
							// new page is the last.
							enableNext();
							enablePrev();
							changePage(1);
							registerAction();
							checkInterstitial();
						}
					}
				} else if (v == prevButton) {
					// previous page icon click
					if (pageIndex == 0) {
						// Already on the first page, so only the tint is refreshed.
						disablePrev();
						registerAction();
						checkInterstitial();
					} else {

						// Moving back always leaves a page ahead, so next is re-enabled;
						// updateNavState greys previous again if this lands on page 0.
						enableNext();
						enablePrev();
						changePage(-1);
						registerAction();
						checkInterstitial();
					}
				}
			}
		}
	};

	/**
	 * Moves pageIndex by go (1 forward, -1 back, 0 to the first page, 2 to clamp after a reload)
	 * and binds the result. Any other value, such as the -2 used on first show, keeps pageIndex.
	 * Steps of 1 and -1 are not bounds-checked here; the arrow listener does that first.
	 */
	public void changePage(int go) {
		try {
			// Reset comes first so slots past the end of a shorter page show the transparent
			// placeholder instead of the previous page's images.
			resetThumbs();
			if (go == 1) {
				// before load NextPage
				pageIndex++;
			} else if (go == -1) {
				// before load previous page
				pageIndex--;
			} else if (go == 0) {
				// referesh
				pageIndex = 0;

			} else if (go == 2 && frames.size() > 0) {
				// A return from the viewer may leave fewer frames than the current page needs.
				// Example: 18 frames on page 2 gives start 18, and since 18 is not above 18 the
				// page moves back to the last one that holds frames.
				int start = (pageIndex * pageSize);
				Logger.logDebug(logTag, "frameData.size():" + frames.size());
				Logger.logDebug(logTag, "start:" + start);
				// With 10 frames left on pageIndex 2, start is 18 and the clamp gives (10 - 1) / 9
				// = 1.
				if (frames.size() > start) {
					Logger.logDebug(logTag, "No Need previous click");
				} else {
					Logger.logDebug(logTag, "Need previous click");
					// Set directly, not by a click on the previous arrow, so no user action is
					// counted, and however many pages the viewer emptied.
					pageIndex = (frames.size() - 1) / pageSize;
				}
			}
			// Binds whatever page pageIndex now names.
			bindThumbnails();

		} catch (Exception e) {
			Logger.logError(e);
		}

	}

	/**
	 * Creates the indicator on first show and reuses it, recolouring it from APP_COLOR_THEME on
	 * each show; hiding is skipped while it has never been created. Failures, including a colour
	 * string parseColor rejects, are logged.
	 */
	private void toggleProgress(boolean show) {
		try {
			if (show) {
				if (progressView == null) {
					progressView = new ProgressIndicator(
							getActivityContext());
				}
				int color = Color.parseColor(Utils.getString(
						getActivityContext(), "APP_COLOR_THEME", "#79CD84"));
				progressView.setColor(color);
				progressView.run();
			} else {
				if (progressView != null)
					progressView.dismiss();
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * Does nothing for an empty list, so totalCount and the page text keep their last values.
	 * Otherwise it records the size, shows the 1-based page number, greys arrows at the bounds and
	 * fills each slot whose index start + k, for k from 0 to 8, lies in the list.
	 */
	private void bindThumbnails() {
		int size = frames.size();
		if (size > 0) {
			totalCount = size;
			Logger.logDebug(logTag, "total images :" + totalCount);
			pageText.setText((pageIndex + 1) + "");

			// final because the load callbacks below read frames.get again with this offset when a
			// load fails.
			final int start = (pageIndex * pageSize);
			updateNavState();

			if (frames.size() > start) {
				thumb1.setTag(frames.get(start));
				// Each slot's listener shows its spinner while loading and hides it on success,
				// failure or cancel. On failure the same URI is requested once more with no
				// listener, so that second attempt shows no spinner and is not retried.
				photoLoader.displayImage(
						NetworkUtils.getFrameUri(getActivityContext(), frames.get(start)),
						thumb1, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String uri, View view) {
								setLoading1(true);
							}

							@Override
							public void onLoadingFailed(String uri, View view,
									FailReason failReason) {
								setLoading1(false);
								photoLoader.displayImage(NetworkUtils.getFrameUri(
										getActivityContext(), frames.get(start)), thumb1);
							}

							@Override
							public void onLoadingComplete(String uri, View view,
									Bitmap image) {
								setLoading1(false);
							}

							@Override
							public void onLoadingCancelled(String uri, View view) {
								setLoading1(false);
							}
						});
			}

			// Slots 2 to 9 repeat the slot 1 pattern with offsets 1 to 8, each with its own
			// spinner.
			if (frames.size() > start + 1) {
				thumb2.setTag(frames.get(start + 1));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 1)), thumb2, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading2(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading2(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 1)), thumb2);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading2(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading2(false);
					}
				});
			}

			if (frames.size() > start + 2) {
				thumb3.setTag(frames.get(start + 2));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 2)), thumb3, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading3(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading3(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 2)), thumb3);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading3(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading3(false);
					}
				});
			}

			if (frames.size() > start + 3) {
				thumb4.setTag(frames.get(start + 3));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 3)), thumb4, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading4(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading4(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 3)), thumb4);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading4(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading4(false);
					}
				});
			}

			if (frames.size() > start + 4) {
				thumb5.setTag(frames.get(start + 4));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 4)), thumb5, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading5(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading5(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 4)), thumb5);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading5(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading5(false);
					}
				});
			}

			if (frames.size() > start + 5) {
				thumb6.setTag(frames.get(start + 5));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 5)), thumb6, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading6(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading6(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 5)), thumb6);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading6(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading6(false);
					}
				});
			}

			if (frames.size() > start + 6) {
				thumb7.setTag(frames.get(start + 6));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 6)), thumb7, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading7(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading7(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 6)), thumb7);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading7(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading7(false);
					}
				});
			}

			if (frames.size() > start + 7) {
				thumb8.setTag(frames.get(start + 7));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 7)), thumb8, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading8(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading8(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 7)), thumb8);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading8(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading8(false);
					}
				});
			}

			// The last slot is filled only on a full page: 18 frames on pageIndex 1 reach index
			// 17, so start + 8 exists.
			if (frames.size() > start + 8) {
				thumb9.setTag(frames.get(start + 8));
				photoLoader.displayImage(NetworkUtils.getFrameUri(
						getActivityContext(), frames.get(start + 8)), thumb9, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						setLoading9(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						setLoading9(false);
						photoLoader.displayImage(NetworkUtils.getFrameUri(
								getActivityContext(), frames.get(start + 8)), thumb9);
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap image) {
						setLoading9(false);
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						setLoading9(false);
					}
				});
			}

		}

	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy: resetThumbs cancels the pending display tasks for all nine
		// slots, then clearImages drops the drawables they still hold.
		cleanUp(true);
		resetThumbs();
		clearImages();
		super.onDestroy();
	}

	public void clearImages() {

		// Three separate try blocks, so a failure while clearing by one method still lets the next
		// method run; a failure inside a block skips the remaining slots of that block only.
		try {
			thumb1.setImageBitmap(null);
			thumb2.setImageBitmap(null);
			thumb3.setImageBitmap(null);
			thumb4.setImageBitmap(null);
			thumb5.setImageBitmap(null);
			thumb6.setImageBitmap(null);
			thumb7.setImageBitmap(null);
			thumb8.setImageBitmap(null);
			thumb9.setImageBitmap(null);
		} catch (Exception e) {
			Logger.logError(e);
		}
		try {
			thumb1.setImageResource(0);
			thumb2.setImageResource(0);
			thumb3.setImageResource(0);
			thumb4.setImageResource(0);
			thumb5.setImageResource(0);
			thumb6.setImageResource(0);
			thumb7.setImageResource(0);
			thumb8.setImageResource(0);
			thumb9.setImageResource(0);
		} catch (Exception e) {
			Logger.logError(e);
		}
		try {
			thumb1.setImageDrawable(null);
			thumb2.setImageDrawable(null);
			thumb3.setImageDrawable(null);
			thumb4.setImageDrawable(null);
			thumb5.setImageDrawable(null);
			thumb6.setImageDrawable(null);
			thumb7.setImageDrawable(null);
			thumb8.setImageDrawable(null);
			thumb9.setImageDrawable(null);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	// Clears every thumbnail, cancels its pending load and hides its progress bar
	private void resetThumbs() {
		// Each view is null-checked so this can run before the views have been looked up; it is
		// called from reload, changePage and onDestroy.
		try {
			if (thumb1 != null) {
				thumb1.invalidate();
				thumb1.setImageBitmap(null);
				thumb1.setImageResource(R.drawable.transperent_full);
				// With the tag cleared, thumbClickListener treats the slot as empty until
				// bindThumbnails tags it again.
				thumb1.setTag(null);
				// Cancelling keeps a load started for the old frame from finishing into a slot
				// that has been reused for another frame.
				photoLoader.cancelDisplayTask(thumb1);
			}

			if (thumb2 != null) {
				thumb2.invalidate();
				thumb2.setImageBitmap(null);
				thumb2.setImageResource(R.drawable.transperent_full);
				thumb2.setTag(null);
				photoLoader.cancelDisplayTask(thumb2);
			}

			if (thumb3 != null) {
				thumb3.invalidate();
				thumb3.setImageBitmap(null);
				thumb3.setImageResource(R.drawable.transperent_full);
				thumb3.setTag(null);
				photoLoader.cancelDisplayTask(thumb3);
			}

			if (thumb4 != null) {
				thumb4.invalidate();
				thumb4.setImageBitmap(null);
				thumb4.setImageResource(R.drawable.transperent_full);
				thumb4.setTag(null);
				photoLoader.cancelDisplayTask(thumb4);
			}

			if (thumb5 != null) {
				thumb5.invalidate();
				thumb5.setImageBitmap(null);
				thumb5.setImageResource(R.drawable.transperent_full);
				thumb5.setTag(null);
				photoLoader.cancelDisplayTask(thumb5);
			}

			if (thumb6 != null) {
				thumb6.invalidate();
				thumb6.setImageBitmap(null);
				thumb6.setImageResource(R.drawable.transperent_full);
				thumb6.setTag(null);
				photoLoader.cancelDisplayTask(thumb6);
			}

			if (thumb7 != null) {
				thumb7.invalidate();
				thumb7.setImageBitmap(null);
				thumb7.setImageResource(R.drawable.transperent_full);
				thumb7.setTag(null);
				photoLoader.cancelDisplayTask(thumb7);
			}

			if (thumb8 != null) {
				thumb8.invalidate();
				thumb8.setImageBitmap(null);
				thumb8.setImageResource(R.drawable.transperent_full);
				thumb8.setTag(null);
				photoLoader.cancelDisplayTask(thumb8);
			}

			if (thumb9 != null) {
				thumb9.invalidate();
				thumb9.setImageBitmap(null);
				thumb9.setImageResource(R.drawable.transperent_full);
				thumb9.setTag(null);
				photoLoader.cancelDisplayTask(thumb9);
			}

			// Hides all nine spinners; a slot that bindThumbnails does not refill stays without
			// one.
			if (loader1 != null) {
				setLoading1(false);
			}

			if (loader2 != null) {
				setLoading2(false);
			}

			if (loader3 != null) {
				setLoading3(false);
			}

			if (loader4 != null) {
				setLoading4(false);
			}

			if (loader5 != null) {
				setLoading5(false);
			}

			if (loader6 != null) {
				setLoading6(false);
			}

			if (loader7 != null) {
				setLoading7(false);
			}

			if (loader8 != null) {
				setLoading8(false);
			}

			if (loader9 != null) {
				setLoading9(false);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}

	}

	/**
	 * Hidden spinners use GONE, not INVISIBLE. Called from slot 1's load callbacks and from
	 * resetThumbs.
	 */
	public void setLoading1(boolean visible) {
		if (visible) {
			loader1.setVisibility(View.VISIBLE);
		} else {
			loader1.setVisibility(View.GONE);
		}
	}

	public void setLoading2(boolean visible) {
		if (visible) {
			loader2.setVisibility(View.VISIBLE);
		} else {
			loader2.setVisibility(View.GONE);
		}
	}

	public void setLoading3(boolean visible) {
		if (visible) {
			loader3.setVisibility(View.VISIBLE);
		} else {
			loader3.setVisibility(View.GONE);
		}
	}

	public void setLoading4(boolean visible) {
		if (visible) {
			loader4.setVisibility(View.VISIBLE);
		} else {
			loader4.setVisibility(View.GONE);
		}
	}

	public void setLoading5(boolean visible) {
		if (visible) {
			loader5.setVisibility(View.VISIBLE);
		} else {
			loader5.setVisibility(View.GONE);
		}
	}

	public void setLoading6(boolean visible) {
		if (visible) {
			loader6.setVisibility(View.VISIBLE);
		} else {
			loader6.setVisibility(View.GONE);
		}
	}

	public void setLoading7(boolean visible) {
		if (visible) {
			loader7.setVisibility(View.VISIBLE);
		} else {
			loader7.setVisibility(View.GONE);
		}
	}

	public void setLoading8(boolean visible) {
		if (visible) {
			loader8.setVisibility(View.VISIBLE);
		} else {
			loader8.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as the other setters, for the ninth slot's spinner.
	 */
	public void setLoading9(boolean visible) {
		if (visible) {
			loader9.setVisibility(View.VISIBLE);
		} else {
			loader9.setVisibility(View.GONE);
		}
	}

}
