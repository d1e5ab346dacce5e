/*
 * Runs the app's home screen: it asks for camera and storage access, seeds preference defaults on
 * first run, lays the menu images out as percentages of the screen size, and fills three promo
 * slots from a cached server response. onCreate schedules a server fetch on the shared handler
 * after 2 s and a rate prompt after 3 s; UpdateCallback stores the fetched settings and the raw
 * JSON under "updateappdata", which setMoreAppsData reads back. The start button leads through the
 * media dialog to a gallery pick (request 1), then a UCrop session built from the crop controls,
 * and a finished crop is passed to Crop.open. onDestroy removes both pending runnables so neither
 * runs after the screen is gone.
 */
package com.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.ajscape.pixatoon.ui.MainActivity;
import com.android.objects.ResponceData;
import com.android.progressview.ProgressIndicator;
import com.android.utils.AppHelper;
import com.android.utils.Constants;
import com.android.utils.CrashHandler;
import com.android.utils.DialogHelper;
import com.android.utils.ExitTimer;
import com.android.utils.Logger;
import com.android.utils.ShareHelper;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sku.photosuit.analytics.Analytics;
import com.sku.photosuit.network.NetworkUtils;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SplashActivity extends LocalBaseActivity {

    /**
     * Created on the first toggleProgress(true) and reused after that; toggleProgress(false) hides
     * it only if it already exists.
     */
    ProgressIndicator progressIndicator;
    /**
     * The crop and compression controls are bound in setupCropControls and read only when
     * startCrop builds a request, so their state at that moment decides the output.
     */
    private RadioGroup aspectRatioGroup;
    private RadioGroup compressionGroup;
    private EditText maxWidthInput;
    private EditText maxHeightInput;
    private EditText ratioXInput;
    private EditText ratioYInput;
    private CheckBox maxSizeCheckBox;
    private SeekBar qualitySeekBar;
    private TextView qualityText;
    private CheckBox hideBottomControlsCheckBox;
    private CheckBox freestyleCropCheckBox;
    ImageView logoImage;
    ImageView moreAppsButton;
    /**
     * Menu images whose size and position onCreate sets from the screen's pixel size, overriding
     * the layout.
     */
    ImageView albumImage,ideaImage,rateusImage,shareimage,moreImage,startImage,rainText;
    /**
     * Promo slots; each image and title carries the target package name as its view tag, and
     * moreAppsClickListener reads that tag.
     */
    private ImageView moreAppsImage1,moreAppsImage2,moreAppsImage3;
    private TextView moreAppsTitle1,moreAppsTitle2,moreAppsTitle3;

    /**
     * Holds the rate prompt while it may be showing, so dismissRateDialog can close it before a
     * new one is built.
     */
    private AlertDialog rateDialog;
    /**
     * Set by initImageLoader; setMoreAppsData uses it to load promo images, so initImageLoader
     * must run first, as it does in onCreate.
     */
    ImageLoader imageLoader;
    /**
     * Set when the activity is constructed; used for the menu-key check and for building the media
     * dialog.
     */
    private Context context=SplashActivity.this;
    /**
     * Stores 1 under "notification_open" when the launch intent has the "notify_open" extra and 0
     * when it has other extras; with no extras at all the stored value is left as it was.
     */
    private void recordNotificationOpen() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("notify_open")) {
                Utils.putInt(getActivity(), "notification_open", 1);
            } else {
                Utils.putInt(getActivity(), "notification_open", 0);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up first, so the handler, dialog helper and getActivity() are
        // ready for the code below.
        super.onCreate(savedInstanceState);

        // Runs before the layout is set; the permission request is asynchronous, so onCreate
        // carries on whether or not access is granted.
        checkPermissions();

        setContentView(R.layout.activity_splash);

        // Log the key hash of the app signature
        try {

            // For each signing certificate, a SHA digest of its bytes is Base64-encoded and
            // written to the debug log; any failure is only printed.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must follow setContentView because it looks up views, and must come before anything
        // starts a crop, which reads these controls.
        setupCropControls();

        // Create the Download folder if it does not exist
        File f = new File(Environment.getExternalStorageDirectory() + "/Download");
        String s = Environment.getExternalStorageDirectory() + "/Download";

        if (!f.exists()) {
            Logger.logDebug("SampleActivity", "directory " + s + " doesn´t exists!");
            if (f.mkdirs()) {
                Logger.logDebug("SampleActivity", "directory succesfully created!" + s);
            }
        }
        // "LAST_META_DATE" is written only by UpdateCallback.onSuccess, so an empty value means no
        // server response has ever arrived and the default settings are stored.
        if (Utils.getString(getActivity(), "LAST_META_DATE", "").equals("")) {
            Utils.putString(getActivity(), "APP_COLOR_THEME", "#79CD84");
            Utils.putBoolean(getActivity(), Constants.KEY_NO_SERVICE, false);
            Utils.putBoolean(getActivity(), Constants.KEY_AD_DISABLED, false);
            Utils.putInt(getActivity(), "notification_open", 0);
            Utils.putInt(getActivity(), "show_ad_after_days", 0);
            Utils.putBoolean(getActivity(), "rotate_data", true);
            Utils.putBoolean(getActivity(), "reload_ad_view", false);
            Utils.putInt(getActivity(), "google_ad_ratio", 100);
            Utils.putInt(getActivity(), "facebook_ad_ratio", 0);
            Utils.putBoolean(getActivity(), "show_progress", false);
            // The count-type keys are written only when they read 0, so nonzero values kept from
            // an earlier run survive. With the default of 5 and one increment per launch, the rate
            // prompt is first due on the fifth counted launch.
            if (Utils.getInt(getActivity(), "rate_us_count", 0) == 0) {
                Utils.putInt(getActivity(), "rate_us_count", 5);
            }
            if (Utils.getInt(getActivity(), "interstitial_position", 0) == 0) {
                Utils.putInt(getActivity(), "interstitial_position", 7);
            }
            if (Utils.getInt(getActivity(), "direct_position", 0) == 0) {
                Utils.putInt(getActivity(), "direct_position", 5);
            }
            if (Utils.getInt(getActivity(), "rotate_position", 0) == 0) {
                Utils.putInt(getActivity(), "rotate_position", 3);
            }

            // Any pending fetch is removed before posting, so the fetch is queued once, 2 s from
            // now.
            handler.removeCallbacks(updateCheckRunnable);
            handler.postDelayed(updateCheckRunnable, 2000);
        } else {
            // On later runs the stored response date is compared with today in dd-MM-yyyy form;
            // both outcomes queue the same 2 s fetch.
            String meta_last_date = Utils.getString(getActivity(), "LAST_META_DATE", "");
            String current_date = Utils.formatDate(new Date().getTime(), "dd-MM-yyyy");
            if (meta_last_date.equals(current_date)) {
                handler.removeCallbacks(updateCheckRunnable);
                handler.postDelayed(updateCheckRunnable, 2000);
            } else {
                handler.removeCallbacks(updateCheckRunnable);
                handler.postDelayed(updateCheckRunnable, 2000);
            }
        }

        // Called after the first-run defaults, so a notification launch on first run ends with 1
        // instead of being reset to 0 at the step above.
        recordNotificationOpen();

        // To get device Screen Information - Height,Width and Dpi
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            // For a 1080 by 1920 screen at 480 dpi this builds " (1080 X 1920 Dpi-480)", which is
            // stored under "screen_information".
            String screen_information = " (" + metrics.widthPixels + " X "
                    + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")";

            Utils.putString(getActivity(), "screen_information", screen_information);
            // The ad-update date is written only while it is empty, so it keeps the day of the
            // first launch.
            if (Utils.getString(getActivity(), "last_user_ad_update_date", "").length() == 0) {
                Utils.putString(getApplicationContext(), "last_user_ad_update_date", Utils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception error) {
            Logger.logError(error);
        }

        // Replaces the default uncaught-exception handler for every thread in the process with a
        // CrashHandler bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getActivity()));

        // Must run before setMoreAppsData(true) below, which may call imageLoader.displayImage.
        initImageLoader();

        // Pixel width and height of the default display; every size and position below is a
        // percentage of these two values.
        Display display = getWindowManager().getDefaultDisplay();
        int width_screen = display.getWidth();
        int height_screen = display.getHeight();

        Log.e("height", "width" + height_screen + width_screen);

        logoImage = findViewById(R.id.menu_logo);
        moreAppsButton = findViewById(R.id.menu_moreApps);
        albumImage = findViewById(R.id.menu_album);

        ideaImage = findViewById(R.id.menu_idea);
        ideaImage.setOnClickListener(startClickListener);

        rateusImage = findViewById(R.id.menu_rate);
        shareimage = findViewById(R.id.menu_share);
        moreImage = findViewById(R.id.menu_more);
        startImage = findViewById(R.id.menu_start);
        startImage.setOnClickListener(startClickListener);

        rainText = findViewById(R.id.rain_text);

        // With no permanent menu key and no hardware back key the device is treated as having an
        // on-screen navigation bar.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Both branches set the same sizes and positions except the start button's Y, which is 32
        // percent here and 33 percent in the other branch; on a 1920 pixel tall screen that is 614
        // against 633.
        if (!hasMenuKey && !hasBackKey) {
            // This device has a navigation bar
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(80 * width_screen / 100,
                    50 * height_screen / 100);
            logoImage.setLayoutParams(logoParams);

            RelativeLayout.LayoutParams rainTextParams = new RelativeLayout.LayoutParams(80 * width_screen / 100,
                    10 * height_screen / 100);
            rainText.setLayoutParams(rainTextParams);

            RelativeLayout.LayoutParams startImageParams = new RelativeLayout.LayoutParams(30 * width_screen / 100,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            startImage.setLayoutParams(startImageParams);


            RelativeLayout.LayoutParams subMenuParams = new RelativeLayout.LayoutParams(18 * width_screen / 100,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            shareimage.setLayoutParams(subMenuParams);
            rateusImage.setLayoutParams(subMenuParams);
            moreImage.setLayoutParams(subMenuParams);

            RelativeLayout.LayoutParams smallImageparams = new RelativeLayout.LayoutParams(15 * width_screen / 100,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            albumImage.setLayoutParams(smallImageparams);
            ideaImage.setLayoutParams(smallImageparams);
            moreAppsButton.setLayoutParams(smallImageparams);

            // Mixed integer and floating math: on 1080 by 1920, X is 49 * 1080 / 100 = 529 after
            // truncation, while Y keeps its fraction, 18.1 * 1920 / 100 = 347.52.
            ideaImage.setX(49 * width_screen / 100);
            ideaImage.setY((float) (18.1 * height_screen / 100.0));

            // On a 1080 pixel wide screen this gives X = 1080 * 10.2 / 100 = 110.16 and, on 1920
            // tall, Y = 785.28.
            albumImage.setX((float) (width_screen * 10.2) / 100.0F);
            albumImage.setY((float) (height_screen * 40.9) / 100.0F);

            moreAppsButton.setX((float) (width_screen * 61.5) / 100.0F);
            moreAppsButton.setY((float) (height_screen * 49.5) / 100.0F);


            rainText.setX(8 * width_screen / 100);
            rainText.setY(3 * height_screen / 100);

            logoImage.setX(8 * width_screen / 100);
            logoImage.setY(17 * height_screen / 100);

            startImage.setX(33 * width_screen / 100);
            startImage.setY(32 * height_screen / 100);

            shareimage.setX(8 * width_screen / 100);
            shareimage.setY(58 * height_screen / 100);

            rateusImage.setX(75 * width_screen / 100);
            rateusImage.setY(18 * height_screen / 100);

            moreImage.setX(77 * width_screen / 100);
            moreImage.setY(60 * height_screen / 100);


        } else {
            // This device does not have a navigation bar
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(80 * width_screen / 100,
                    50 * height_screen / 100);
            logoImage.setLayoutParams(logoParams);

            RelativeLayout.LayoutParams rainTextParams = new RelativeLayout.LayoutParams(80 * width_screen / 100,
                    10 * height_screen / 100);
            rainText.setLayoutParams(rainTextParams);

            RelativeLayout.LayoutParams startImageParams = new RelativeLayout.LayoutParams(30 * width_screen / 100,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            startImage.setLayoutParams(startImageParams);

            RelativeLayout.LayoutParams subMenuParams = new RelativeLayout.LayoutParams(18 * width_screen / 100,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            shareimage.setLayoutParams(subMenuParams);
            rateusImage.setLayoutParams(subMenuParams);
            moreImage.setLayoutParams(subMenuParams);

            RelativeLayout.LayoutParams smallImageparams = new RelativeLayout.LayoutParams(15 * width_screen / 100,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            albumImage.setLayoutParams(smallImageparams);
            ideaImage.setLayoutParams(smallImageparams);
            moreAppsButton.setLayoutParams(smallImageparams);

            ideaImage.setX(49 * width_screen / 100);
            ideaImage.setY((float) (18.1 * height_screen / 100.0));

            albumImage.setX((float) (width_screen * 10.2) / 100.0F);
            albumImage.setY((float) (height_screen * 40.9) / 100.0F);

            moreAppsButton.setX((float) (width_screen * 61.5) / 100.0F);
            moreAppsButton.setY((float) (height_screen * 49.5) / 100.0F);


            rainText.setX(8 * width_screen / 100);
            rainText.setY(3 * height_screen / 100);

            logoImage.setX(8 * width_screen / 100);
            logoImage.setY(17 * height_screen / 100);

            startImage.setX(33 * width_screen / 100);
            startImage.setY(33 * height_screen / 100);

            shareimage.setX(8 * width_screen / 100);
            shareimage.setY(58 * height_screen / 100);

            rateusImage.setX(75 * width_screen / 100);
            rateusImage.setY(18 * height_screen / 100);

            moreImage.setX(77 * width_screen / 100);
            moreImage.setY(60 * height_screen / 100);

        }

        // More apps
        moreAppsImage1 = findViewById(R.id.img_moreapps_1);
        // The slots are bound here and only filled by setMoreAppsData below, which sets their
        // images, titles and tags.
        moreAppsImage2 = findViewById(R.id.img_moreapps_2);
        moreAppsImage3 = findViewById(R.id.img_moreapps_3);

        moreAppsTitle1 = findViewById(R.id.txt_moreapps_1);
        moreAppsTitle1.setTypeface(Utils.getTypeface(getActivity()));

        moreAppsTitle2 = findViewById(R.id.txt_moreapps_2);
        moreAppsTitle2.setTypeface(Utils.getTypeface(getActivity()));

        moreAppsTitle3 = findViewById(R.id.txt_moreapps_3);
        moreAppsTitle3.setTypeface(Utils.getTypeface(getActivity()));

        // Images and titles share one listener, which uses the view tag, so each title opens the
        // same package as the image beside it.
        moreAppsImage1.setOnClickListener(moreAppsClickListener);
        moreAppsImage2.setOnClickListener(moreAppsClickListener);
        moreAppsImage3.setOnClickListener(moreAppsClickListener);
        moreAppsTitle1.setOnClickListener(moreAppsClickListener);
        moreAppsTitle2.setOnClickListener(moreAppsClickListener);
        moreAppsTitle3.setOnClickListener(moreAppsClickListener);

        // The argument true shows placeholders without tags while online with nothing cached; in
        // that case clicks on the slots do nothing until a response fills them.
        setMoreAppsData(true);

        // Clears the pending storage-permission flag through Utils whenever both storage
        // permissions are held.
        if (hasStoragePermission()) {
            Utils.setStoragePermissionPending(getActivity(), false);
        }

        // Runs on every launch; the image caches are cleared only when more than 7 days have
        // passed since the stored date.
        checkUpdateDate();

        // -1 marks that the user chose to rate the app and stops the counting for good; any other
        // value grows by one per launch, e.g. 4 becomes 5.
        if (Utils.getInt(getActivity(), "app_open_count", 0) != -1) {
            Utils.putInt(getActivity(), "app_open_count", Utils.getInt(getActivity(), "app_open_count", 0) + 1);
        }
        // Queued 1 s after the server fetch, so if that fetch has already completed, a new
        // "rate_us_count" from it is used.
        handler.removeCallbacks(rateUsRunnable);
        handler.postDelayed(rateUsRunnable, 3000);

        // A previous response with status 3 leaves the no-service flag set, so the alert appears
        // at once on every launch until a response with status 1 or 2 clears it.
        if (Utils.getBoolean(getActivity(), Constants.KEY_NO_SERVICE, false)) {
            dialogHelper.showAlert(getActivity(), getString(R.string.no_service_available), false, true);
        }
        if (hasStoragePermission()) {
            Utils.setStoragePermissionPending(getActivity(), false);
        }

    }


    /**
     * Shared by the start and idea images; it chooses the action by comparing the clicked view
     * with the two fields.
     */
    View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Removing the rate prompt first keeps it from opening over whatever screen the
                // click leads to.
                handler.removeCallbacks(rateUsRunnable);
                Utils.putInt(getActivity(), "Common_Counter", 0);
                Utils.resetCounters(getActivity());
            } catch (Exception error) {
                Logger.logError(error);
            }
            if (v == startImage) {
                openMediaDialog();
            } else if (v == ideaImage) {
                openHowToDraw();
            }

        }
    };

    // Opens the store page of the app whose package name is stored in the clicked view's tag
    View.OnClickListener moreAppsClickListener = new View.OnClickListener() {
        // A view whose tag is null or empty, such as a placeholder slot, is ignored without any
        // message.
        @Override
        public void onClick(View v) {
            try {
                handler.removeCallbacks(rateUsRunnable);
            } catch (Exception error) {
                Logger.logError(error);
            }
            String packageName = (String) v.getTag();
            if (packageName != null && packageName.length() != 0) {
                // When offline both a toast and a Utils message are shown, and no store page is
                // opened.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.connection_not_available),
                            Toast.LENGTH_SHORT).show();
                    Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
                } else if (v == moreAppsImage1 || v == moreAppsTitle1
                        || v == moreAppsImage2 || v == moreAppsTitle2
                        || v == moreAppsImage3 || v == moreAppsTitle3) {
                    try {
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", packageName);
                        ShareHelper.openStorePage(getActivity(), packageName);
                    } catch (Exception error) {
                        Logger.logError(error);
                    }
                }
            }
        }
    };


    /**
     * Cancels the rate prompt and resets the counters, then takes the same path as the dashboard,
     * which checks storage access first.
     */
    private void openHowToDraw() {
        try {
            handler.removeCallbacks(rateUsRunnable);
            Utils.putInt(getActivity(), "Common_Counter", 0);
            Utils.resetCounters(getActivity());
        } catch (Exception error) {
            Logger.logError(error);
        }
        openDashboard();

    }

    /**
     * Builds a full-screen dialog with a transparent background; the gallery choice goes to
     * pickImage, the camera choice starts MainActivity with the "flag" extra set to "Camera", and
     * the close button only dismisses.
     */
    private void openMediaDialog() {
        try {
            handler.removeCallbacks(rateUsRunnable);
            Utils.putInt(getActivity(), "Common_Counter", 0);
            Utils.resetCounters(getActivity());
        } catch (Exception error) {
            Logger.logError(error);
        }

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_media);


        final LinearLayout cameraLayout = dialog.findViewById(R.id.ll_camera);
        final LinearLayout galleryLayout = dialog.findViewById(R.id.ll_gallry);
        ImageView closeButton = dialog.findViewById(R.id.iv_close_dialog);


        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before pickImage, which may show a permission request or
                // the image chooser.
                dialog.dismiss();

                pickImage();

            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("flag", "Camera");
                startActivity(intent);

                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Only on API 23 and later; all three permissions are requested together with request code 2
     * when camera or write-storage access is missing, though read access is not tested on its own.
     */
    public void checkPermissions() {

        if (Build.VERSION.SDK_INT > 22) {

            String[] PERMISSIONS = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.READ_EXTERNAL_STORAGE};


            // Request code 2 is not handled in onRequestPermissionsResult here, so its result goes
            // to the default branch and on to super.
            if (!(ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)||
                    !(ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED))
                ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
        }
    }

    /**
     * If getInstance throws, the error is logged and imageLoader stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    /**
     * Stored and current dates are converted from dd-MM-yyyy to yyyy-MM-dd before
     * Utils.daysBetween; when nothing is stored the built-in default date string is used.
     */
    public void checkUpdateDate() {
        String last_update_str = Utils.getString(getApplicationContext(), "last_user_update", "01-01-2016");
        String current_update_str = Utils.formatDate(new Date().getTime(), "dd-MM-yyyy");

        int day_different = Utils.daysBetween(Utils.convertDate(last_update_str, "dd-MM-yyyy", "yyyy-MM-dd"), Utils.convertDate(current_update_str, "dd-MM-yyyy",
                "yyyy-MM-dd"));

        Logger.logDebug("SampleActivity", "last_update:" + last_update_str);
        Logger.logDebug("SampleActivity", "current_update:" + current_update_str);
        Logger.logDebug("SampleActivity", "day_different:" + day_different);

        // Only a gap larger than 7 days clears the caches: 10 days clears, exactly 7 does not.
        if (day_different > 7) {
            try {
                // The new date is stored only after both caches are cleared, so a failure here
                // leaves the old date and the clearing is tried again on the next launch.
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader != null) {
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    imageLoader.resume();
                    Utils.putString(getApplicationContext(), "last_user_update", Utils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception error) {
                Logger.logError(error);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {

            // Helper cleanup comes before the callbacks are removed; any exception is logged so
            // super.onDestroy still runs.
            AppHelper.cleanUp(getActivity());

            // Without these removals a fetch or rate prompt posted up to 3 s earlier could run
            // after the activity is destroyed.
            handler.removeCallbacks(rateUsRunnable);
            handler.removeCallbacks(updateCheckRunnable);

            Analytics.release(getActivity());
        } catch (Exception error) {
            Logger.logError(error);
        }

        super.onDestroy();
    }



    public void onClickhowtoDraw(View view) {
        openHowToDraw();
    }

    /**
     * Opens the developer's store listing through ShareHelper when online; offline it only shows
     * the connection message.
     */
    public void onClickMoreApps(View view) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
            } else {
                Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.moreapps));
                ShareHelper.openMoreApps(getActivity());
            }
        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    /**
     * Shows the progress indicator before starting My Works; onActivityResult hides it when that
     * screen returns.
     */
    public void onClickMyWorks(View view) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
            } else {
                Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.shareapp));
                toggleProgress(true);
                Intent intent = new Intent(getActivity(), MyWorksActivity.class);
                startActivityForResult(intent, Constants.REQUEST_MY_WORKS);
            }
        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    /**
     * Storing -1 here stops the launch counting and the automatic rate prompt for good, the same
     * as choosing rate in the prompt.
     */
    public void onClickRateUs(View view) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
            } else {
                Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us));
                Utils.putInt(getActivity(), "app_open_count", -1);
                ShareHelper.openRateUs(getActivity());
            }
        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    public void onClickShareApp(View view) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
            } else {
                Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.shareapp));
                ShareHelper.shareApp(getActivity());
            }
        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    /**
     * Builds a plain-text send intent with the support address and a subject built from the app
     * name, shows progress, and starts it with request code 108.
     */
    public void onClickFeedback(View view) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
            } else {
                Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.feedback));
                toggleProgress(true);
                String clientTrackingId = getString(R.string.app_name) + " downloaded from ";
                String trackingId = clientTrackingId + "Google Play Store";
                String subject = "Feedback for " + trackingId;

                String to = getString(R.string.support_address);

                // Gmail intent
                Intent gmailIntent = new Intent(Intent.ACTION_SEND);
                gmailIntent.setType("text/plain");
                gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                gmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                // Every activity that can handle the intent is scanned and the last one whose
                // package or activity name matches the preferred mail client wins; with no match
                // the system picks the handler as usual.
                final List<ResolveInfo> matches = getPackageManager().queryIntentActivities(
                        gmailIntent, 0);
                ResolveInfo best = null;
                for (final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm")
                            || info.activityInfo.name.toLowerCase().contains("gmail"))
                        best = info;

                if (best != null) {
                    gmailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                }

                // Request code 108 has no branch of its own in onActivityResult, but the progress
                // indicator is hidden there on any return.
                startActivityForResult(gmailIntent, 108);
            }
        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    /**
     * Called from rateUsRunnable once the launch count reaches the threshold; any earlier dialog
     * is closed first and the count is reset to 0, so the next prompt needs another full run of
     * launches.
     */
    public void showRateDialog() {
        try {
            dismissRateDialog();
            Utils.putInt(getActivity(), "app_open_count", 0);
            // The app name fills the format arguments of the title and message strings.
            String title = String.format(getString(R.string.rate_us_title), "" + getString(R.string.app_name));
            String message = String.format(getString(R.string.rate_us_desc),
                    "" + getString(R.string.app_name), "Google Play Store");
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(getActivity()));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(Html.fromHtml("<b>" + getString(R.string.btn_rate_us) + "</b>"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us) + " Dialog");
                                // -1 is the sentinel that rateUsRunnable and onCreate test to stop
                                // counting and prompting.
                                Utils.putInt(getActivity(), "app_open_count", -1);
                                ShareHelper.openRateUs(getActivity());
                            } catch (Exception error) {
                                Logger.logError(error);
                            }
                        }
                    });
            builder.setNegativeButton(R.string.btn_remind_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_remind_later) + " Dialog");
                        // Remind later restarts the count from 0, so with a threshold of 5 the
                        // prompt returns after five more launches.
                        Utils.putInt(getActivity(), "app_open_count", 0);
                    } catch (Exception error) {
                        Logger.logError(error);
                    }
                }
            });
            // Dismiss and cancel reset the count to 0 but leave -1 in place, so they do not undo
            // the rate choice.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (Utils.getInt(getActivity(), "app_open_count", 0) != -1) {
                        Utils.putInt(getActivity(), "app_open_count", 0);
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Utils.getInt(getActivity(), "app_open_count", 0) != -1) {
                        Utils.putInt(getActivity(), "app_open_count", 0);
                    }
                }
            });
            rateDialog = builder.create();
            rateDialog.show();
            // Buttons can only be recoloured after show(); a stored theme string that
            // Color.parseColor rejects throws into the catch below, leaving the dialog open with
            // default colours.
            int color = Color.parseColor(Utils.getString(getActivity(), "APP_COLOR_THEME", "#79CD84"));
            rateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            rateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));

        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    /**
     * Does nothing offline; otherwise posts the request parameters from NetworkUtils with a 60 s
     * timeout, redirects allowed and the stored user agent, and UpdateCallback handles the reply.
     */
    public void loadMoreApps() {
        if (Utils.isNetworkAvailable(getActivity())) {
            try {
                RequestParams requestParams = NetworkUtils.getRequestParams(getActivity());
                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                asyncHttpClient.setTimeout(60000);
                asyncHttpClient.setEnableRedirects(true);
                asyncHttpClient.setUserAgent(Utils.getString(getActivity(), "User_Agent", ""));
                asyncHttpClient.post(getActivity(), NetworkUtils.getAppDataUrl(getActivity()), requestParams, new UpdateCallback());
            } catch (Exception error) {
                Logger.logError(error);
            }
        }
    }

    /**
     * With a network and cached JSON whose status is 1 or 2, the slots are filled from its app
     * list; all other cases use bundled defaults, except online with nothing cached and
     * isShowDefault true, which shows placeholders without tags.
     */
    public void setMoreAppsData(boolean isShowDefault) {
        if (Utils.isNetworkAvailable(getActivity())) {
            if (Utils.getString(getActivity(), "updateappdata", "").length() != 0) {
                String response = Utils.getString(getActivity(), "updateappdata", "");
                Type type = new TypeToken<ResponceData>() {
                }.getType();
                ResponceData data = new Gson().fromJson(response, type);

                if (data != null && (data.statuscode == 1 || data.statuscode == 2)) {
                    if (data.meta_values != null && data.meta_values.addDatas != null && !data.meta_values.addDatas.isEmpty()) {
                        // Each slot uses the list entry at its own index and falls back to its
                        // bundled app when the list is shorter: with 2 entries, slots 1 and 2 come
                        // from the server and slot 3 is bundled.
                        if (data.meta_values.addDatas.size() >= 1) {
                            moreAppsTitle1.setText(data.meta_values.addDatas.get(0).name);
                            imageLoader.displayImage(data.meta_values.addDatas.get(0).image, moreAppsImage1);
                            moreAppsImage1.setTag(data.meta_values.addDatas.get(0).package_name);
                            moreAppsTitle1.setTag(data.meta_values.addDatas.get(0).package_name);
                        } else {
                            moreAppsImage1.setImageResource(R.drawable.app_image_1);
                            moreAppsImage1.setTag(getString(R.string.moreapps_package_1));
                            moreAppsTitle1.setText(R.string.moreapps_1);
                            moreAppsTitle1.setTag(getString(R.string.moreapps_package_1));
                        }

                        if (data.meta_values.addDatas.size() >= 2) {
                            moreAppsTitle2.setText(data.meta_values.addDatas.get(1).name);
                            imageLoader.displayImage(data.meta_values.addDatas.get(1).image, moreAppsImage2);
                            moreAppsImage2.setTag(data.meta_values.addDatas.get(1).package_name);
                            moreAppsTitle2.setTag(data.meta_values.addDatas.get(1).package_name);
                        } else {
                            moreAppsImage2.setImageResource(R.drawable.app_image_2);
                            moreAppsImage2.setTag(getString(R.string.moreapps_package_2));
                            moreAppsTitle2.setText(R.string.moreapps_2);
                            moreAppsTitle2.setTag(getString(R.string.moreapps_package_2));
                        }

                        if (data.meta_values.addDatas.size() >= 3) {
                            moreAppsTitle3.setText(data.meta_values.addDatas.get(2).name);
                            imageLoader.displayImage(data.meta_values.addDatas.get(2).image, moreAppsImage3);
                            moreAppsImage3.setTag(data.meta_values.addDatas.get(2).package_name);
                            moreAppsTitle3.setTag(data.meta_values.addDatas.get(2).package_name);
                        } else {
                            moreAppsImage3.setImageResource(R.drawable.app_image_3);
                            moreAppsImage3.setTag(getString(R.string.moreapps_package_3));
                            moreAppsTitle3.setText(R.string.moreapps_3);
                            moreAppsTitle3.setTag(getString(R.string.moreapps_package_3));
                        }
                    } else {

                        moreAppsImage1.setImageResource(R.drawable.app_image_1);
                        moreAppsImage1.setTag(getString(R.string.moreapps_package_1));
                        moreAppsTitle1.setText(R.string.moreapps_1);
                        moreAppsTitle1.setTag(getString(R.string.moreapps_package_1));

                        moreAppsImage2.setImageResource(R.drawable.app_image_2);
                        moreAppsImage2.setTag(getString(R.string.moreapps_package_2));
                        moreAppsTitle2.setText(R.string.moreapps_2);
                        moreAppsTitle2.setTag(getString(R.string.moreapps_package_2));

                        moreAppsImage3.setImageResource(R.drawable.app_image_3);
                        moreAppsImage3.setTag(getString(R.string.moreapps_package_3));
                        moreAppsTitle3.setText(R.string.moreapps_3);
                        moreAppsTitle3.setTag(getString(R.string.moreapps_package_3));
                    }
                } else {

                    moreAppsImage1.setImageResource(R.drawable.app_image_1);
                    moreAppsImage1.setTag(getString(R.string.moreapps_package_1));
                    moreAppsTitle1.setText(R.string.moreapps_1);
                    moreAppsTitle1.setTag(getString(R.string.moreapps_package_1));

                    moreAppsImage2.setImageResource(R.drawable.app_image_2);
                    moreAppsImage2.setTag(getString(R.string.moreapps_package_2));
                    moreAppsTitle2.setText(R.string.moreapps_2);
                    moreAppsTitle2.setTag(getString(R.string.moreapps_package_2));

                    moreAppsImage3.setImageResource(R.drawable.app_image_3);
                    moreAppsImage3.setTag(getString(R.string.moreapps_package_3));
                    moreAppsTitle3.setText(R.string.moreapps_3);
                    moreAppsTitle3.setTag(getString(R.string.moreapps_package_3));
                }
            } else if (isShowDefault) {

                moreAppsImage1.setImageResource(R.drawable.app_image_default);
                moreAppsTitle1.setText(R.string.moreapps_default);

                moreAppsImage2.setImageResource(R.drawable.app_image_default);
                moreAppsTitle2.setText(R.string.moreapps_default);

                moreAppsImage3.setImageResource(R.drawable.app_image_default);
                moreAppsTitle3.setText(R.string.moreapps_default);
            } else {

                moreAppsImage1.setImageResource(R.drawable.app_image_1);
                moreAppsImage1.setTag(getString(R.string.moreapps_package_1));
                moreAppsTitle1.setText(R.string.moreapps_1);
                moreAppsTitle1.setTag(getString(R.string.moreapps_package_1));

                moreAppsImage2.setImageResource(R.drawable.app_image_2);
                moreAppsImage2.setTag(getString(R.string.moreapps_package_2));
                moreAppsTitle2.setText(R.string.moreapps_2);
                moreAppsTitle2.setTag(getString(R.string.moreapps_package_2));

                moreAppsImage3.setImageResource(R.drawable.app_image_3);
                moreAppsImage3.setTag(getString(R.string.moreapps_package_3));
                moreAppsTitle3.setText(R.string.moreapps_3);
                moreAppsTitle3.setTag(getString(R.string.moreapps_package_3));
            }

        } else {
            moreAppsImage1.setImageResource(R.drawable.app_image_1);
            moreAppsImage1.setTag(getString(R.string.moreapps_package_1));
            moreAppsTitle1.setText(R.string.moreapps_1);
            moreAppsTitle1.setTag(getString(R.string.moreapps_package_1));

            moreAppsImage2.setImageResource(R.drawable.app_image_2);
            moreAppsImage2.setTag(getString(R.string.moreapps_package_2));
            moreAppsTitle2.setText(R.string.moreapps_2);
            moreAppsTitle2.setTag(getString(R.string.moreapps_package_2));

            moreAppsImage3.setImageResource(R.drawable.app_image_3);
            moreAppsImage3.setTag(getString(R.string.moreapps_package_3));
            moreAppsTitle3.setText(R.string.moreapps_3);
            moreAppsTitle3.setTag(getString(R.string.moreapps_package_3));
        }
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference, so a later call
     * with nothing open does nothing.
     */
    private void dismissRateDialog() {
        try {
            if (rateDialog != null) {
                if (rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
                rateDialog.cancel();
                rateDialog = null;
            }
        } catch (Exception error) {
            Logger.logError(error);
        }
    }

    /**
     * Response handler for loadMoreApps: it saves the server settings to preferences, keeps the
     * raw JSON for setMoreAppsData, and acts on update and no-service statuses.
     */
    private class UpdateCallback extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The date is stored before the body is checked, so any successful reply, even an
                // empty or unparsable one, ends the first-run branch in onCreate.
                Utils.putString(getApplicationContext(), "LAST_META_DATE", Utils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                String response = new String(responseBody, "UTF-8");
                if (response.length() > 0) {
                    Logger.logDebug("SampleActivity", "UpdateAppData response:" + response);
                    // An empty body skips everything below, leaving the stored settings and the
                    // promo slots as they were.
                    Utils.putInt(getActivity(), "notification_generate_count", 0);
                    Type type = new TypeToken<ResponceData>() {
                    }.getType();
                    final ResponceData data = new Gson().fromJson(response, type);

                    // Status 1 or 2 is a usable reply and status 3 means no service; any other
                    // status, or a null parse result, changes nothing but the date.
                    if (data != null && (data.statuscode == 1 || data.statuscode == 2)) {
                        Utils.putString(getActivity(), "updateappdata", response);
                        Utils.putBoolean(getActivity(), Constants.KEY_NO_SERVICE, false);
                        // Only disabled_ad equal to 1 disables ads; every other value enables
                        // them.
                        if (data.disabled_ad == 1) {
                            Utils.putBoolean(getActivity(), Constants.KEY_AD_DISABLED, true);
                        } else {
                            Utils.putBoolean(getActivity(), Constants.KEY_AD_DISABLED, false);
                        }
                        Logger.logDebug("SampleActivity", "IsAdViewDisabled Call:" + Utils.isAdViewDisabled(getActivity()));

                        if (data.meta_values != null) {
                            Utils.putInt(getActivity(), "google_ad_ratio", data.meta_values.ad_ratio.google_ad_ratio);
                            Utils.putInt(getActivity(), "facebook_ad_ratio", data.meta_values.ad_ratio.facebook_ad_ratio);
                            Utils.putInt(getActivity(), "rate_us_count", data.meta_values.rate_us_count);

                            // The flag is inverted: rotate_data 1 from the server stores false,
                            // and any other value stores true.
                            if (data.meta_values.rotate_data == 1) {
                                Utils.putBoolean(getActivity(), "rotate_data", false);
                            } else {
                                Utils.putBoolean(getActivity(), "rotate_data", true);
                            }

                            if (data.meta_values.show_progress == 1) {
                                Utils.putBoolean(getActivity(), "show_progress", true);
                            } else {
                                Utils.putBoolean(getActivity(), "show_progress", false);
                            }

                            // When reloading is off, AppHelper.resetAdViews runs as well, so the
                            // ad views are reset on every such reply.
                            if (data.meta_values.reload_ad_view == 1) {
                                Utils.putBoolean(getActivity(), "reload_ad_view", true);
                            } else {
                                Utils.putBoolean(getActivity(), "reload_ad_view", false);
                                AppHelper.resetAdViews(getActivity());
                            }

                            // Positions arrive as strings; empty or missing ones fall back to 7,
                            // 5, 3 and 0, matching the first-run defaults. A non-numeric string
                            // throws into the outer catch, which skips the remaining steps,
                            // including the promo refresh.
                            if (data.meta_values.interstitial_position != null && data.meta_values.interstitial_position.length() > 0) {
                                Utils.putInt(getActivity(), "interstitial_position", Integer.parseInt(data.meta_values.interstitial_position));
                            } else {
                                Utils.putInt(getActivity(), "interstitial_position", 7);
                            }

                            if (data.meta_values.direct_position != null && data.meta_values.direct_position.length() > 0) {
                                Utils.putInt(getActivity(), "direct_position", Integer.parseInt(data.meta_values.direct_position));
                            } else {
                                Utils.putInt(getActivity(), "direct_position", 5);
                            }

                            if (data.meta_values.rotate_position != null && data.meta_values.rotate_position.length() > 0) {
                                Utils.putInt(getActivity(), "rotate_position", Integer.parseInt(data.meta_values.rotate_position));
                            } else {
                                Utils.putInt(getActivity(), "rotate_position", 3);
                            }

                            if (data.meta_values.show_ad_after_days != null && data.meta_values.show_ad_after_days.length() > 0) {
                                Utils.putInt(getActivity(), "show_ad_after_days", Integer.parseInt(data.meta_values.show_ad_after_days));
                            } else {
                                Utils.putInt(getActivity(), "show_ad_after_days", 0);
                            }

                            // An update is offered only for mode 1 or 2 and only when the server's
                            // version code is above the installed one, e.g. 12 against 10.
                            if ((data.meta_values.update_app == 1 || data.meta_values.update_app == 2) && data.meta_values.current_version_code > Utils.getVersionCode(getActivity())) {
                                // When updateDelayed is set, the raw response is sent 4 s later as
                                // a local broadcast with the action "<package>.UPDATE_ACTION" and
                                // the JSON in the "<package>.SPLASH_DATA" extra; otherwise the
                                // update dialog is shown at once with the mode and URL.
                                if (updateDelayed) {
                                    try {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Logger.logDebug("SampleActivity", "UpdateAppData Call:" + response);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                                    Intent intent = new Intent();
                                                    intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                                    intent.putExtras(bundle);
                                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, 4000);
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }

                                } else {
                                    dialogHelper.showUpdateDialog(getActivity(), data.meta_values.update_app, data.meta_values.update_url);
                                }

                            }

                            // Runs after the new JSON has been stored, so the slots show the fresh
                            // list; it is reached only when meta_values is present.
                            setMoreAppsData(false);
                        }
                    } else if (data != null && data.statuscode == 3) {
                        // The no-service flag persists, so onCreate shows the alert on later
                        // launches too; both pending runnables are removed so no rate prompt or
                        // repeat fetch follows.
                        Utils.putBoolean(getActivity(), Constants.KEY_NO_SERVICE, true);
                        SplashActivity.this.handler.removeCallbacks(rateUsRunnable);
                        SplashActivity.this.handler.removeCallbacks(updateCheckRunnable);

                        if (updateDelayed) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Logger.logDebug("SampleActivity", "UpdateAppData Call:" + response);
                                            Bundle bundle = new Bundle();
                                            bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                            Intent intent = new Intent();
                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                            intent.putExtras(bundle);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        } else {
                            dialogHelper.showAlert(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            } catch (Exception error) {
                Logger.logError(error);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure the stored settings are untouched and the slots are refilled from cached
            // JSON if present, otherwise from bundled defaults.
            Logger.logDebug("SampleActivity", "error:" + error.getMessage());

            setMoreAppsData(false);
        }
    }

    @Override
    public boolean hasStoragePermission() {
        // Below API 23 permissions are granted at install, so the result is true; from API 23 both
        // write and read access must be held.
        boolean isValid = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                isValid = false;
            } else if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    @TargetApi(16)
    public void requestStoragePermission(int requestCode) {
        // If the system says a rationale is due for write access, only write is requested,
        // otherwise only read if a rationale is due for it. Failing both, the pair is requested
        // only on the very first call, and later calls then do nothing.
        boolean firsttime = Utils.getBoolean(getActivity(), "firstTimePermission",
                true);
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);

        } else if (firsttime) {
            Utils.putBoolean(getActivity(), "firstTimePermission", false);
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
        }
    }


    /**
     * Posted from onCreate and after the update page returns; it runs on the handler's thread and
     * makes both server requests only when a network is available.
     */
    Runnable updateCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Offline, neither request is made. Nothing schedules the check again in this session
            // except returning from the update page.
            if (Utils.isNetworkAvailable(getActivity())) {
                loadMoreApps();
                loadOnlineData();
            }
        }
    };
    /**
     * Shows the prompt only when counting is still on, the device is online and the count has
     * reached the threshold: 5 against 5 shows it, 4 does not, and a threshold of 0 shows it on
     * every counted launch.
     */
    Runnable rateUsRunnable = new Runnable() {
        @Override
        public void run() {
            if (Utils.getInt(getActivity(), "app_open_count", 0) != -1 && Utils.isNetworkAvailable(getActivity())) {
                if (Utils.getInt(getActivity(), "app_open_count", 0) >= Utils.getInt(getActivity(), "rate_us_count", 0)) {
                    showRateDialog();
                }
            }
        }
    };

    /**
     * Read by UpdateCallback to pick the delayed local broadcast over the immediate dialog; it
     * starts false.
     */
    boolean updateDelayed = false;




    /**
     * Typing in either custom ratio field clears the aspect-ratio choice, so applyCropOptions
     * falls to its default branch and reads the typed ratio.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            aspectRatioGroup.clearCheck();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Showing reapplies the stored theme colour each time and runs the indicator; a bad colour
     * string is caught and logged.
     */
    private void toggleProgress(boolean show) {
        try {
            if (show) {
                if (progressIndicator == null) {
                    progressIndicator = new ProgressIndicator(getActivity());
                }
                int color = Color.parseColor(Utils.getString(getActivity(), "APP_COLOR_THEME", "#79CD84"));
                progressIndicator.setColor(color);
                progressIndicator.run();

            } else {
                if (progressIndicator != null) {
                    progressIndicator.hide();
                }
            }
        } catch (Exception error) {
            Logger.logError(error);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // My Works and the feedback mail show the progress indicator before they start; any
        // return hides it.
        toggleProgress(false);
        try {
            // Request code 9824 finishes this screen when the result is OK and calls
            // onRequestCancelled otherwise.
            if (requestCode == 9824) {
                if (resultCode == RESULT_OK) {
                    getActivity().finish();
                } else {
                    onRequestCancelled();
                }
            } else if (requestCode == DialogHelper.REQUEST_UPDATE) {
                // Returning from the update page schedules the server fetch again, 2 s later.
                handler.removeCallbacks(updateCheckRunnable);
                handler.postDelayed(updateCheckRunnable, 2000);

            }else if (resultCode == RESULT_OK) {
                // Request 1 is the gallery pick from pickImage; its content URI is passed to
                // startCrop, and a result with no URI shows a toast instead.
                if (requestCode == 1) {
                    if (data.getData() != null) {
                        startCrop(data.getData());
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // The crop screen's result leads to handleCropResult, which opens the cropped
                    // file.
                    handleCropResult(data);
                }
            }
        } catch (Exception error) {
            Logger.logError(error);

        }if (resultCode == UCrop.RESULT_ERROR) {
            // Runs after the try and tests only resultCode, so an error result from any request is
            // handled as a crop error.
            handleCropError(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code pickImage uses when read access is missing; once it is
            // granted, pickImage is run again and now reaches the chooser.
            case 101:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            default:
                // Other codes, including 2 from checkPermissions and the dashboard code, go to the
                // base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void setupCropControls() {

        // The crop button takes the same route as the gallery choice in the media dialog.
        findViewById(R.id.button_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        findViewById(R.id.button_random_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Random random = new Random();
                // Each side is 800 plus a random value from 0 to 1599, so 800 to 2399 pixels; e.g.
                // 800 + 400 gives 1200. The remote URL goes straight into startCrop.
                startCrop(Uri.parse(String.format(Locale.getDefault(), "https://unsplash.it/%d/%d/?random",
                        800 + random.nextInt(1600), 800 + random.nextInt(1600))));
            }
        });
        aspectRatioGroup = findViewById(R.id.radio_group_aspect_ratio);
        compressionGroup = findViewById(R.id.radio_group_compression_settings);
        maxSizeCheckBox = findViewById(R.id.checkbox_max_size);
        ratioXInput = findViewById(R.id.edit_text_ratio_x);
        ratioYInput = findViewById(R.id.edit_text_ratio_y);
        maxWidthInput = findViewById(R.id.edit_text_max_width);
        maxHeightInput = findViewById(R.id.edit_text_max_height);
        qualitySeekBar = findViewById(R.id.seekbar_quality);
        qualityText = findViewById(R.id.text_view_quality);
        hideBottomControlsCheckBox = findViewById(R.id.checkbox_hide_bottom_controls);
        freestyleCropCheckBox = findViewById(R.id.checkbox_freestyle_crop);

        // Dynamic is the default choice, which adds no ratio to the crop request.
        aspectRatioGroup.check(R.id.radio_dynamic);

        ratioXInput.addTextChangedListener(textWatcher);
        ratioYInput.addTextChangedListener(textWatcher);

        compressionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The quality bar is enabled only while JPEG is selected; PNG output ignores it.
                qualitySeekBar.setEnabled(checkedId == R.id.radio_jpeg);
            }
        });
        compressionGroup.check(R.id.radio_jpeg);

        // The default quality is 90, and the label is set at once because the change listener is
        // attached only afterwards.
        qualitySeekBar.setProgress(90);
        qualityText.setText(String.format(getString(R.string.format_quality_d), qualitySeekBar.getProgress()));
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                qualityText.setText(String.format(getString(R.string.format_quality_d), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void pickImage() {
        // From API 16, read access is required first; without it a rationale request with code 101
        // is made and the chooser waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale), 101);
        } else {
            // An openable GET_CONTENT request for any image type, wrapped in a chooser, with
            // result code 1.
            final Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 1);
        }
    }

    private void startCrop(Uri uri) {
        // The file name's extension follows the compression choice; with neither radio checked it
        // has none. The file lives in the cache directory under a fixed name, so each crop
        // replaces the last one.
        String destinationFileName = "Cartoon Photo Editor";
        switch (compressionGroup.getCheckedRadioButtonId()) {
            case R.id.radio_jpeg:
                destinationFileName += ".jpg";
                break;
            case R.id.radio_png:
                destinationFileName += ".png";
                break;
        }
        // The output is a file URI in the app's cache directory, and the source is the picked or
        // random URI.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setToolbarTitle("Crop Photo");
        uCrop.withOptions(options);

        // The colours and title are set first, then the ratio and size limits, then compression;
        // the result arrives in onActivityResult with UCrop.REQUEST_CROP.
        uCrop = applyCropOptions(uCrop);

        uCrop = applyCompressOptions(uCrop);

        uCrop.start(SplashActivity.this);
    }

    @Override
    public void onBackPressed() {
        // The first press within the window starts a 3000 ms timer and shows the exit message; a
        // second press while ExitTimer reports pending finishes the activity.
        toggleProgress(false);
        if (ExitTimer.isPending()) {
            finish();
        } else {
            ExitTimer.start(3000L);
            Toast.makeText(getActivity(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
        }
    }

    // Crop and compress options

    private UCrop applyCropOptions(UCrop uCrop) {
        // Original and square set fixed ratios and dynamic adds none; the default branch, hit when
        // a custom option is checked or none is checked, parses the two typed fields.
        switch (aspectRatioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_origin:
                uCrop = uCrop.useSourceImageAspectRatio();
                break;
            case R.id.radio_square:
                uCrop = uCrop.withAspectRatio(1.0F, 1.0F);
                break;
            case R.id.radio_dynamic:
                // do nothing
                break;
            default:
                try {
                    // Typed values of "16" and "9" give a 16:9 crop; non-numeric text is logged
                    // and skipped, and a zero or negative side is ignored.
                    final float ratioX = Float.valueOf(ratioXInput.getText().toString().trim());
                    final float ratioY = Float.valueOf(ratioYInput.getText().toString().trim());

                    if (ratioX > 0 && ratioY > 0) {
                        uCrop = uCrop.withAspectRatio(ratioX, ratioY);
                    }
                } catch (NumberFormatException e) {
                    Log.i("SampleActivity", String.format("Number please: %s", e.getMessage()));
                }
                break;
        }

        // Limits apply only when the box is checked and both numbers are positive, e.g. 1024 and
        // 768; empty or non-numeric fields are logged and skipped.
        if (maxSizeCheckBox.isChecked()) {
            try {
                final int maxWidth = Integer.valueOf(maxWidthInput.getText().toString().trim());
                final int maxHeight = Integer.valueOf(maxHeightInput.getText().toString().trim());

                if (maxWidth > 0 && maxHeight > 0) {
                    uCrop = uCrop.withMaxResultSize(maxWidth, maxHeight);
                }
            } catch (NumberFormatException e) {
                Log.e("SampleActivity", "Number please", e);
            }
        }

        return uCrop;
    }

    private UCrop applyCompressOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // PNG is chosen only by its radio; JPEG and any other state fall back to JPEG.
        switch (compressionGroup.getCheckedRadioButtonId()) {
            case R.id.radio_png:
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                break;
            case R.id.radio_jpeg:
            default:
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                break;
        }

        // Seek bar progress is used directly as the compression quality, 90 by default.
        options.setCompressionQuality(qualitySeekBar.getProgress());
        options.setHideBottomControls(hideBottomControlsCheckBox.isChecked());
        options.setFreeStyleCropEnabled(freestyleCropCheckBox.isChecked());

        return uCrop.withOptions(options);
    }

    // Crop result handling

    private void handleCropResult(Intent result) {
        // A missing output URI is ignored; otherwise the cropped file's URI goes to Crop.open.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            Crop.open(SplashActivity.this, resultUri);
        }
    }

    private void handleCropError(Intent result) {
        // The error stored in the crop result is logged when present; the user sees no message.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("SampleActivity", "handleCropError: ", cropError);
        }
    }

    /**
     * Without storage access it asks for it with REQUEST_DASHBOARD and stops, so the user must tap
     * again after granting; with access it opens My Works for a result.
     */
    public void openDashboard() {
        if (!hasStoragePermission()) {
            requestStoragePermission(Constants.REQUEST_DASHBOARD);

        } else {
            try {
                Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.mywork));
                Intent intent=new Intent(getActivity(), MyWorksActivity.class);
                startActivityForResult(intent, Constants.REQUEST_DASHBOARD);
            } catch (Exception error) {
                Logger.logError(error);
            }
        }
    }

}
