/*
 * Shared base of the screens: one-time image-loader setup, storage-permission checks and requests,
 * messages through DialogHelper, and ads. Banners are added to a given layout and recorded in
 * AppHelper, so cleanUp can detach them. The interstitial is created by loadInterstitialAd and
 * shown by checkInterstitial, once registerAction has counted enough actions in Common_Counter and
 * Utils.shouldShowAds allows it. checkInterstitial does nothing until loadInterstitialAd has run.
 */
package com.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.utils.AppHelper;
import com.android.utils.DialogHelper;
import com.android.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sku.photosuit.ads.BannerAd;
import com.sku.photosuit.ads.InterstitialAd;

/**
 * Base of the app's screens: permissions, messages and the ads.
 */
public class LocalBaseActivity extends Activity {
    /**
     * Bound to the looper of the thread that creates the activity, normally the main thread, so
     * posted work runs there.
     */
    protected Handler handler = new Handler();
    protected DialogHelper dialogHelper = new DialogHelper();
    /**
     * Null until loadInterstitialAd runs, and null again after cleanUp(true); checkInterstitial
     * skips while it is null.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader serves every screen; it is set up once, by the first screen.
        if (!ImageLoader.getInstance().isInited()) {
            // Uses the application context, so the shared loader doesn't keep a reference to one
            // screen.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    /**
     * Lets anonymous listeners reach the activity, as the rationale dialog's OK button does.
     */
    public Activity getActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public boolean hasStoragePermission() {
        // Both read and write must be granted; either one missing counts as no permission.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(int requestCode) {
        // The answer arrives in onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    /** Asks for the permission, first explaining why in a dialog when Android says a rationale is due. */
    public void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        // Android returns true only after an earlier denial that didn't choose not to ask again. A
        // first request goes straight to the system prompt, and so does a request after a
        // permanent denial.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(Utils.getDialogContext(this))
                    .setMessage(rationale)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses getActivity because this inside the listener refers to the
                            // listener, not the activity.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /** Called when request 9824 comes back without success; no screen of the app starts that request. */
    public void onRequestCancelled() {
    }

    /** The launcher's second online request; no screen reads what it could bring, so it asks nothing. */
    public void loadOnlineData() {
    }

    public boolean isStorageReady() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public void showMessage(String message) {
        Utils.showMessage(this, message);
    }

    public void loadBannerAd(int layoutId) {
        BannerAd banner = new BannerAd(this);
        ((ViewGroup) findViewById(layoutId)).addView(banner);
        // Recording the banner lets cleanUp or AppHelper.resetAdViews detach it later.
        AppHelper.addBanner(this, banner);
    }

    public void loadInterstitialAd() {
        // Each call replaces any earlier ad object.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.load();
    }

    /** Counts one user action towards the next interstitial. */
    public void registerAction() {
        // apply makes the incremented value visible to the next getInt at once, so
        // checkInterstitial right after sees it.
        Utils.putInt(this, "Common_Counter", Utils.getInt(this, "Common_Counter", 0) + 1);
    }

    /** Shows the interstitial once interstitial_position actions are counted and ads are due, then counts again. */
    public void checkInterstitial() {
        // All three conditions must hold. For example, with interstitial_position 3, the third
        // registered action shows the ad and sets the counter back to 0. With no stored position,
        // the threshold is 7.
        if (interstitialAd != null && Utils.shouldShowAds(this)
                && Utils.getInt(this, "Common_Counter", 0) >= Utils.getInt(this, "interstitial_position", 7)) {
            interstitialAd.show();
            // The reset happens only after a show, so actions past the threshold keep counting
            // while ads aren't yet due.
            Utils.resetCounters(this);
        }
    }

    /** Drops this screen's banners, and its interstitial too when asked. */
    public void cleanUp(boolean releaseInterstitial) {
        // Detaches only this activity's banners, leaving other screens' banners in place.
        AppHelper.cleanUp(this);
        if (releaseInterstitial) {
            interstitialAd = null;
        }
    }
}
