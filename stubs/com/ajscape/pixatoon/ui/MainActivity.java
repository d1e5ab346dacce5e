/*
 * Stand-in for the cartoon editor (outside code): a plain screen that shows the picture it was
 * handed, or for flag "Camera" a placeholder that says there is no camera here.
 */
package com.ajscape.pixatoon.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ImperialMinds.Cartoon.Photo.Editor.Art.Filters.Image.Editor.Funny.Photo.Editor.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("Camera".equals(getIntent().getStringExtra("flag"))) {
            TextView placeholder = new TextView(this);
            placeholder.setText(R.string.no_camera);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.DKGRAY);
            setContentView(placeholder);
        } else {
            ImageView picture = new ImageView(this);
            picture.setImageURI(getIntent().getData());
            setContentView(picture);
        }
    }
}
