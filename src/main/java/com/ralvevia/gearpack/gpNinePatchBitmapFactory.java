package com.ralvevia.gearpack;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Nine-patch drawables from plain bitmaps, with the chunk built in code.
 */
public class gpNinePatchBitmapFactory {
    private static final int NO_COLOR = 0x00000001;

    /**
     * The stretchable middle lies inside the insets: from left to width-right across, from top to
     * height-bottom down.
     */
    public static NinePatchDrawable createNinePatchWithCapInsets(Resources res, Bitmap bitmap, int top, int left, int bottom, int right,
                                                                String srcName) {
        // the serialized Res_png_9patch: flags and counts, offsets, padding, two x and two y divs, nine colours
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        chunk.put((byte) 2);
        chunk.put((byte) 2);
        chunk.put((byte) 9);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(left);
        chunk.putInt(bitmap.getWidth() - right);
        chunk.putInt(top);
        chunk.putInt(bitmap.getHeight() - bottom);
        for (int i = 0; i < 9; i++) {
            chunk.putInt(NO_COLOR);
        }
        return new NinePatchDrawable(res, bitmap, chunk.array(), new Rect(), srcName);
    }
}
