/*
 * Tests the image helpers in gearViewHelper and gpJNIInterface. These cover nine-patch expansion,
 * button image stretching and aspect fitting, bilinear resizing, and bitmap lookup. The lookup
 * test checks the @2x preference, the cache and the session folder fallback. Content and image
 * files are written through gearTestContent before the Activity starts.
 */
package com.ralvevia.gearpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import com.ralvevia.gearpack.ui.gpButton;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class gearViewHelperTest {

    @Test
    public void ninePatchKeepsCornersAndStretchesTheMiddle() {
        // 5x5 pixels, each byte naming its pixel: corners of 2, a middle of 1
        byte[] image = new byte[5 * 5 * 4];
        for (int i = 0; i < image.length; i++) {
            // Four bytes per pixel, and the first byte of pixel n holds n. For example, pixel (3,
            // 2) starts with 13.
            image[i] = (byte) (i / 4);
        }
        // The 5x5 image is expanded to 9x7, and the result is read back from the engine's output
        // buffer.
        assertTrue(gpJNIInterface.UtilCreate9patch(image, 5, 5, 9, 7));
        byte[] out = gearpackEngine.getInstance().getOutputBuffer();
        assertEquals(9 * 7 * 4, out.length);
        // Two corner columns are kept on each side, and the middle column 2 fills the remaining 5
        // of the 9. The rows work the same way: 2 + 3 + 2 = 7.
        int[] sourceX = {0, 1, 2, 2, 2, 2, 2, 3, 4};
        int[] sourceY = {0, 1, 2, 2, 2, 3, 4};
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 9; x++) {
                // For example, output (4, 3) maps to source row 2, column 2, so its first byte is
                // 2 * 5 + 2 = 12.
                assertEquals(sourceY[y] * 5 + sourceX[x], out[(y * 9 + x) * 4]);
            }
        }
        // A width of 3 is smaller than the 4 corner columns, so expansion is refused.
        assertFalse(gpJNIInterface.UtilCreate9patch(image, 5, 5, 3, 7));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void buttonImageIsResizedOrAspectFitted() throws Exception {
        gearTestContent.image("up.png", 40, 20, Color.BLUE);
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                "{\"id\":\"stretched\",\"type\":\"button\",\"width\":\"90\",\"height\":\"36\",\"btnup\":\"up.png\",\"imagescale\":\"resizable\"},"
                + "{\"id\":\"fitted\",\"type\":\"button\",\"width\":\"90\",\"height\":\"36\",\"btnup\":\"up.png\"}", ""));
        Button stretched = ((gpButton) gearTestContent.gear(activity, "stretched")).getButton();
        Bitmap background = ((BitmapDrawable) stretched.getBackground().getCurrent()).getBitmap();
        // With resizable scaling, the 40x20 image becomes a bitmap exactly the button's size.
        assertEquals(90, background.getWidth());
        assertEquals(36, background.getHeight());
        Button fitted = ((gpButton) gearTestContent.gear(activity, "fitted")).getButton();
        // Aspect fit puts the 2:1 image into 90x36. The height limits it to 36, giving a width of
        // 72.
        assertEquals(72, fitted.getLayoutParams().width);
        assertEquals(36, fitted.getLayoutParams().height);
        // The fitted button is centred, (90 - 72) / 2 = 9.
        assertEquals(9f, fitted.getTranslationX(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bilinearResizeKeepsTheColours() throws Exception {
        gearpackActivity activity = gearTestContent.start(gearTestContent.content("", ""));
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(1, 0, Color.BLUE);
        Bitmap resized = gearViewHelper.getResizeImageBilinear(activity, source, 6, 2);
        assertEquals(6, resized.getWidth());
        assertEquals(2, resized.getHeight());
        // Resizing 2x1 to 6x2 keeps pure colours at the edges on both rows.
        assertEquals(Color.RED, resized.getPixel(0, 1));
        assertEquals(Color.BLUE, resized.getPixel(5, 0));
        int middle = resized.getPixel(3, 0);
        // The middle pixel blends red and blue and adds no green.
        assertTrue(Color.red(middle) > 0 && Color.blue(middle) > 0 && Color.green(middle) == 0);
        // A target width of 0 is refused.
        assertFalse(gpJNIInterface.UtilResizeImageBilinear(new byte[8], 2, 1, 0, 1));
    }

    @Test
    public void getBitmapPrefersTwoTimesFallsBackAndCaches() throws Exception {
        gearTestContent.start(gearTestContent.content("", ""));
        gearTestContent.image("pic.png", 4, 4, Color.RED);
        gearTestContent.image("pic@2x.png", 8, 8, Color.GREEN);
        Bitmap pic = gearViewHelper.getBitmap(null, "pic.png");
        // The @2x file is chosen over pic.png, so the width is 8 rather than 4.
        assertEquals(8, pic.getWidth());
        // The second lookup returns the cached instance.
        assertSame(pic, gearViewHelper.getBitmap(null, "pic.png"));

        // Before the file exists in the session temporary folder, the lookup gives null.
        assertNull(gearViewHelper.getBitmap(null, "session.png"));
        Bitmap session = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                new File(gpJNIInterface.ConfigGetVariable("session.system_tmp_dir_path"), "session.png"))) {
            session.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Once the file is written to the session temporary folder, the same name resolves there.
        assertEquals(3, gearViewHelper.getBitmap(null, "session.png").getWidth());
    }
}
