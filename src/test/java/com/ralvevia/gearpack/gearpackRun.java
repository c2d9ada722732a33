/*
 * A single test that shows any content folder's result without writing assertions. The optional
 * copy runs before the activity is built, so the content is in place when the activity starts. The
 * main looper is then drained until the engine unlocks the interface, so the printed tree includes
 * posted children.
 */
package com.ralvevia.gearpack;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.ralvevia.gearpack.ui.gpView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host under Robolectric: puts a content folder of the user's own in place
 * (-Dgearpack.content=DIR), starts gearpackActivity, builds every posted child and prints the
 * screen's view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class gearpackRun {

    @Test
    public void run() throws Exception {
        // With no property set, nothing is copied and the activity starts on whatever content it
        // already finds.
        String content = System.getProperty("gearpack.content", "");
        if (!TextUtils.isEmpty(content)) {
            Path source = Paths.get(content);
            Path target = new File(RuntimeEnvironment.getApplication().getFilesDir(), gearpackActivity.CONTENT_DIR).toPath();
            // Files.walk visits each directory before its entries, so directories exist before
            // files are copied into them. REPLACE_EXISTING lets a run overwrite an earlier copy,
            // and try-with-resources closes the stream.
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // Relativizing the source against itself gives an empty path, so the walk's
                    // first entry maps to the target folder itself.
                    Path copy = target.resolve(source.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(copy);
                    } else {
                        Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        gearpackActivity activity = Robolectric.buildActivity(gearpackActivity.class).setup().get();
        // One idle may leave more posted work, so the loop repeats until the interface is
        // unlocked.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (gearpackEngine.getInstance().isInterfaceLocked());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Each line gives the class name, a gear id and text when present, the translations, the
        // size, and visible or hidden. Hidden covers both INVISIBLE and GONE. Children follow,
        // indented two more spaces.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view instanceof gpView) {
            line.append(" id=").append(((gpView) view).gpGetId());
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        line.append(" x=").append(view.getTranslationX()).append(" y=").append(view.getTranslationY())
                .append(" w=").append(view.getWidth()).append(" h=").append(view.getHeight())
                .append(view.getVisibility() == View.VISIBLE ? " visible" : " hidden");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
