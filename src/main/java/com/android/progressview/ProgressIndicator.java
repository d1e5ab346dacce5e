/*
 * Builds a dialog with no title that the user can't cancel, whose only content is an indeterminate
 * spinner. setColor tints the spinner, and run shows the dialog only when it isn't already
 * showing.
 */
package com.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog of its own, shown while a screen is busy.
 */
public class ProgressIndicator extends Dialog {
    private final ProgressBar spinner;

    public ProgressIndicator(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the spinner visible over the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        setContentView(spinner);
        // The back key can't close it, so whoever shows it must dismiss it.
        setCancelable(false);
    }

    public void setColor(int color) {
        // MULTIPLY keeps the drawable's shading while tinting it by color.
        spinner.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void run() {
        if (!isShowing()) {
            show();
        }
    }
}
