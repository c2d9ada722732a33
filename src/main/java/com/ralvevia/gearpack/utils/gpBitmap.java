package com.ralvevia.gearpack.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A decoded image with the options it was decoded with and its file path.
 */
public class gpBitmap {
    private final Bitmap _bitmap;
    private final BitmapFactory.Options _options;
    private final String _path;

    public gpBitmap(Bitmap bitmap, BitmapFactory.Options options, String path) {
        _bitmap = bitmap;
        _options = options;
        _path = path;
    }
}
