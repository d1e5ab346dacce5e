/*
 * Stand-in for an ad network's banner: a plain view labelled as an ad. No ad is fetched.
 */
package com.sku.photosuit.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;

public class BannerAd extends TextView {

    public BannerAd(Context context) {
        super(context);
        setText(R.string.advertisement);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setPadding(0, 24, 0, 24);
    }
}
