/*
 * Builds its layout in code: a centred position line above the picture, with the picture taking
 * the remaining height. The intent must carry FrameCategory as FrameData JSON, start as a
 * zero-based index in text, and total as text. A missing or non-numeric start makes parseInt throw
 * NumberFormatException in onCreate.
 */
package com.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;
import com.android.objects.FrameData;
import com.google.gson.Gson;

import java.io.File;

/**
 * Shows one saved work, with its place among all of them.
 */
public class ImageViewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson only needs the path field here. A missing extra makes fromJson return null, and
        // reading frame.path then fails.
        FrameData frame = new Gson().fromJson(getIntent().getStringExtra("FrameCategory"), FrameData.class);
        int start = Integer.parseInt(getIntent().getStringExtra("start"));

        TextView position = new TextView(this);
        position.setGravity(Gravity.CENTER);
        // start is zero-based: start 0 with total 5 shows position 1 of 5 through the
        // position_of_total format.
        position.setText(getString(R.string.position_of_total, String.valueOf(start + 1), getIntent().getStringExtra("total")));
        ImageView picture = new ImageView(this);
        picture.setImageURI(Uri.fromFile(new File(frame.path)));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.bg_white);
        layout.addView(position);
        // A height of 0 with weight 1 lets the picture fill whatever the text line leaves.
        layout.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
