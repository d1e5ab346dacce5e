/*
 * Holds the absolute path of one saved picture file, which the viewer and NetworkUtils.getFrameUri
 * read back.
 */
package com.android.objects;

import java.io.File;

/**
 * One saved work: a picture file.
 */
public class FrameData {
    public String path;

    public FrameData(File file) {
        path = file.getAbsolutePath();
    }
}
