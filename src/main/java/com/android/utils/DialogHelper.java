/*
 * Builds two support AlertDialogs in the AppCompat-themed context from Utils.getDialogContext. One
 * is a single-button message that can finish the screen. The other is the update prompt, whose
 * Update button opens update_url for a result under REQUEST_UPDATE, so the screen can react when
 * it returns.
 */
package com.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;

/**
 * The alert and update prompts of the screens.
 */
public class DialogHelper {
    /** Request code of the update page; the launcher fetches the app data again when it returns. */
    public static final int REQUEST_UPDATE = 111;

    /**
     * cancelable governs the back key. Only the OK button can finish the activity, so cancelling
     * leaves the activity open even when finishOnClose is true.
     */
    public void showAlert(final Activity activity, String message, boolean cancelable, final boolean finishOnClose) {
        new AlertDialog.Builder(Utils.getDialogContext(activity))
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnClose) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /** update_app 1: the update may be skipped (Later); 2: it must be taken. */
    public void showUpdateDialog(final Activity activity, int updateApp, final String updateUrl) {
        // Any value other than 1 counts as a forced update: the dialog can't be cancelled and gets
        // no Later button. AppDataTest checks that the negative button is then GONE.
        boolean optional = updateApp == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(activity))
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setCancelable(optional)
                .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // If starting the page fails, for example because no app handles the
                            // link, the error is only logged. The dialog is already dismissed by
                            // then.
                            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)), REQUEST_UPDATE);
                        } catch (Exception error) {
                            Logger.logError(error);
                        }
                    }
                });
        if (optional) {
            // A null listener means Later just dismisses the dialog.
            builder.setNegativeButton(R.string.btn_later, null);
        }
        builder.show();
    }
}
