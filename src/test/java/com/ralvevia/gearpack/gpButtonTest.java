/*
 * Robolectric tests of gpButton on the default content, whose buttons tap, pick, showad and reward
 * write to the label message. The tap helper calls performClick on the inner button directly. The
 * touch helper sends a down and an up through the activity window, so the button's place on screen
 * decides what is hit. Touch idles on its own, while tests that use tap call idle themselves when
 * actions must finish.
 */
package com.ralvevia.gearpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.ralvevia.gearpack.ui.gpButton;
import com.ralvevia.gearpack.ui.gpLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Taps on the bundled example's buttons. */
@RunWith(RobolectricTestRunner.class)
public class gpButtonTest {

    private static void tap(gpButton button) {
        button.getButton().performClick();
    }

    /** A finger tap through the Activity's window, at the centre of the view's place on screen. */
    private static void touch(gearpackActivity activity, View view) {
        // getLocationInWindow fills at with the view's left and top in window pixels, and adding
        // half the size aims at the centre. For example, a 100 by 40 view at 10,20 is touched at
        // 60,40.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Both events share one time, as a tap with no movement, and each is recycled after
        // dispatch.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        gearTestContent.idle();
    }

    private static String message(gearpackActivity activity) {
        return ((gpLabel) gearTestContent.gear(activity, "message")).getTextView().getText().toString();
    }

    @Test
    public void tapSetsTheVariableTheLabelShows() throws Exception {
        gearpackActivity activity = gearTestContent.start(null);
        assertEquals("Welcome", message(activity));
        touch(activity, gearTestContent.gear(activity, "tap"));
        assertEquals("Tapped!", message(activity));
    }

    @Test
    public void rowButtonActsOnItsOwnRow() throws Exception {
        gearpackActivity activity = gearTestContent.start(null);
        // The second pick button sits in row 1, so its action works on that row, whose fruit is
        // Banana.
        touch(activity, gearTestContent.gears(activity.getWindow().getDecorView(), "pick").get(1));
        assertEquals("Banana", message(activity));
    }

    @Test
    public void adCommandsWaitAndTapsAreIgnoredMeanwhile() throws Exception {
        gearpackActivity activity = gearTestContent.start(null);
        tap(gearTestContent.gear(activity, "showad"));
        // While the ad command waits, a tap on another button is ignored, so message stays
        // Welcome.
        assertTrue(gpJNIInterface.GearIsActionRunning());
        tap(gearTestContent.gear(activity, "tap"));
        assertEquals("Welcome", message(activity));
        // the interstitial closes, then the interstitial video, then the variable is set
        gearTestContent.idle();
        assertFalse(gpJNIInterface.GearIsActionRunning());
        assertEquals("Ad closed", message(activity));
    }

    @Test
    public void rewardVideoRunsTheSuccessOrTheFailedAction() throws Exception {
        gearpackActivity activity = gearTestContent.start(null);
        tap(gearTestContent.gear(activity, "reward"));
        gearTestContent.idle();
        assertEquals("Rewarded!", message(activity));
        // With videosRewarded turned off, the same button runs its failed action instead, and the
        // action ends either way.
        MobileAds.videosRewarded = false;
        tap(gearTestContent.gear(activity, "reward"));
        gearTestContent.idle();
        assertEquals("No reward", message(activity));
        assertFalse(gpJNIInterface.GearIsActionRunning());
    }

    @Test
    public void buttonTextTakesItsFontSize() throws Exception {
        gearpackActivity activity = gearTestContent.start(null);
        // A font size of 14 is in dp, so the TextView's size in pixels is 14 times the display
        // density.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(14 * density, ((gpButton) gearTestContent.gear(activity, "tap")).getButton().getTextSize(), 0.01);
    }
}
