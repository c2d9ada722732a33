/*
 * Robolectric tests of how gearView turns gear JSON into Android views. Each test starts an
 * activity on content built by gearTestContent from inline gears, then checks the resulting views,
 * variables and engine state. The list helper builds a 160 by 150 list whose row template is one
 * 70 by 30 label, with id name, reading fruits.name. The texts and pager helpers read that list
 * back through the ViewPager the list gear sits in.
 */
package com.ralvevia.gearpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvevia.gearpack.ui.gpAdBanner;
import com.ralvevia.gearpack.ui.gpAdNative;
import com.ralvevia.gearpack.ui.gpButton;
import com.ralvevia.gearpack.ui.gpCarousel;
import com.ralvevia.gearpack.ui.gpImage;
import com.ralvevia.gearpack.ui.gpLabel;
import com.ralvevia.gearpack.ui.gpRootView;
import com.ralvevia.gearpack.ui.gpRow;
import com.ralvevia.gearpack.ui.gpText;
import com.ralvevia.gearpack.ui.gpView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class gearViewTest {

    /** A list of the fruits whose rows show their name, with the given list properties. */
    private static String list(String id, String properties) {
        // The properties string is spliced in raw after the datasource key, so it must begin with
        // a key. Tests use it to replace earlier keys such as datasource or height, and they rely
        // on the later value taking effect.
        return "{\"id\":\"" + id + "\",\"type\":\"list\",\"width\":\"160\",\"height\":\"150\",\"datasource\":\"fruits\"," + properties
                + ",\"children\":[{\"type\":\"row\",\"width\":\"70\",\"height\":\"30\",\"children\":["
                + "{\"id\":\"name\",\"type\":\"label\",\"width\":\"70\",\"height\":\"30\",\"text\":\"fruits.name\"}]}]}";
    }

    /**
     * Collects the shown text of every gear with id name under the view, in the order
     * gearTestContent.gears returns them. Each gear is cast to gpLabel, so a gear of another type
     * with that id would fail the cast.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (gpView gear : gearTestContent.gears(view, "name")) {
            texts.add(((gpLabel) gear).getTextView().getText().toString());
        }
        return texts;
    }

    /**
     * A list gear is hosted inside a ViewPager, so its parent is the pager whose adapter holds its
     * pages.
     */
    private static ViewPager pager(gearpackActivity activity, String listId) {
        return (ViewPager) gearTestContent.gear(activity, listId).getParent();
    }

    @Test
    public void eachGearTypeGetsItsView() throws Exception {
        // Twelve gears go in but ten views come out. The fruits list, capped at 0 rows, still
        // appears as its ViewPager. The counts show that, of the trailing cell, spacer label and
        // bare list, only one adds a child, and it is a gpRootView.
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                "{\"id\":\"l\",\"type\":\"label\",\"x\":\"5\",\"y\":\"7\",\"width\":\"50\",\"height\":\"20\",\"text\":\"hello\"},"
                + "{\"type\":\"button\"},{\"type\":\"text\"},{\"type\":\"image\"},{\"type\":\"row\"},{\"type\":\"adbanner\"},"
                + "{\"type\":\"nativead\"},{\"type\":\"carousel\"}," + list("fruits", "\"listmaxitem\":\"0\"") + ","
                + "{\"type\":\"cell\"},{\"type\":\"label\",\"spacer\":\"true\"},{\"type\":\"list\",\"datasource\":\"fruits\"}", ""));
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup screen = (ViewGroup) root.getChildAt(0);
        Class<?>[] expected = {gpLabel.class, gpButton.class, gpText.class, gpImage.class, gpRow.class, gpAdBanner.class,
                gpAdNative.class, gpCarousel.class, ViewPager.class, gpRootView.class};
        assertEquals(expected.length, screen.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], screen.getChildAt(i).getClass());
        }
        gpLabel label = (gpLabel) screen.getChildAt(0);
        // The text hello is resolved as a localized string, which gives Hello. The x and y values
        // are applied as translations.
        assertEquals("Hello", label.getTextView().getText().toString());
        assertEquals(5f, label.getTranslationX(), 0);
        assertEquals(7f, label.getTranslationY(), 0);
        assertEquals(50, label.getWidth());
        assertEquals(20, label.getHeight());
        // a gear whose parent is a plain layout
        assertTrue(gearView.createView(activity, gpJNIInterface.ConfigGearByPath("main|0"), new FrameLayout(activity), activity, null) instanceof gpLabel);
    }

    @Test
    public void interfaceLockedUntilPostedChildrenAreBuilt() throws Exception {
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                "{\"type\":\"box\",\"children\":[{\"id\":\"inner\",\"type\":\"label\"}]}", ""));
        // Calling setup directly returns the screen before the main looper runs, so the box exists
        // while its children are still posted.
        ViewGroup screen = (ViewGroup) gearView.setup(activity, gpJNIInterface.ConfigGearByPath("main"), activity);
        ViewGroup box = (ViewGroup) screen.getChildAt(0);
        // The engine keeps the interface locked while posted children are pending. Idling runs
        // them, which unlocks it and brings the loading status to 100.
        assertTrue(gearpackEngine.getInstance().isInterfaceLocked());
        assertEquals(0, box.getChildCount());
        gearTestContent.idle();
        assertFalse(gearpackEngine.getInstance().isInterfaceLocked());
        assertEquals(1, box.getChildCount());
        assertEquals(100.0, gearpackEngine.getInstance().getLoadingStatus(), 0.001);
    }

    @Test
    public void listHasAPageForEachSource() throws Exception {
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                list("fruits", "\"datasource\":\"fruits,vegetables\""), ""));
        // A comma-separated datasource gives the adapter one page per source, and each page is
        // filled from its own source's rows.
        ViewPager pager = pager(activity, "fruits");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(List.of("Apple", "Banana", "Cherry"), texts(pager.getChildAt(0)));
        assertEquals(List.of("Carrot", "Pea"), texts(pager.getChildAt(1)));
        // rows stack by the template's height
        assertEquals(30f, ((View) gearTestContent.gears(pager.getChildAt(1), "name").get(1).getParent()).getTranslationY(), 0);
    }

    @Test
    public void gridPlacesCellsAcrossOrFallsBack() throws Exception {
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                list("two", "\"appearance\":\"grid\",\"gridrow\":\"2\"") + ","
                + list("three", "\"appearance\":\"grid\",\"gridrow\":\"3\"") + ","
                + list("unset", "\"appearance\":\"grid\"") + ","
                + list("across", "\"appearance\":\"grid\",\"gridrow\":\"2\",\"scroll\":\"horizontal\"") + ","
                + list("low", "\"appearance\":\"grid\",\"scroll\":\"horizontal\",\"height\":\"20\""), ""));
        // two cells of 70 across 160: gaps of 6
        float[][] two = {{6, 0}, {82, 0}, {6, 30}};
        // three do not fit, nor is a count set: the fallback takes one cell across, centred
        float[][] three = {{45, 0}, {45, 30}, {45, 60}};
        // two cells of 30 down 150: gaps of 30, the third cell in a second column
        float[][] across = {{0, 30}, {0, 90}, {70, 30}};
        // cells taller than the list: one cell down each column
        float[][] low = {{0, -5}, {70, -5}, {140, -5}};
        // The unset list shares the expectations of three, since a grid with no gridrow falls back
        // the same way. For two, 160 less two cells of 70 leaves 20 over three gaps, giving 6, and
        // the second cell sits at 6+70+6 = 82. For three, (160-70)/2 = 45. For across, 150 less
        // two cells of 30 leaves 90 over three gaps of 30, with the second cell at 30+30+30 = 90.
        // For low, (20-30)/2 = -5.
        float[][][] expected = {two, three, three, across, low};
        String[] ids = {"two", "three", "unset", "across", "low"};
        for (int l = 0; l < ids.length; l++) {
            List<gpView> names = gearTestContent.gears(pager(activity, ids[l]), "name");
            for (int i = 0; i < 3; i++) {
                View row = (View) names.get(i).getParent();
                assertEquals(expected[l][i][0], row.getTranslationX(), 0);
                assertEquals(expected[l][i][1], row.getTranslationY(), 0);
            }
        }
        // the content holds the partly filled last column
        View row = (View) gearTestContent.gears(pager(activity, "across"), "name").get(2).getParent();
        // Two columns of 70 make 140, so the content must be at least that wide even though the
        // second column holds a single cell.
        assertTrue(((View) row.getParent()).getLayoutParams().width >= 140);
    }

    @Test
    public void listRowsFollowOrderAndCap() throws Exception {
        // The reversecapped list shows Banana then Apple. So the cap of 2 is taken from the source
        // order first and only then reversed, rather than cutting the reversed list.
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                list("capped", "\"listmaxitem\":\"2\"") + "," + list("reverse", "\"order\":\"reverse\"") + ","
                + list("reversecapped", "\"order\":\"reverse\",\"listmaxitem\":\"2\""), ""));
        assertEquals(List.of("Apple", "Banana"), texts(pager(activity, "capped")));
        assertEquals(List.of("Cherry", "Banana", "Apple"), texts(pager(activity, "reverse")));
        assertEquals(List.of("Banana", "Apple"), texts(pager(activity, "reversecapped")));
    }

    @Test
    public void dataSearchFiltersOnlyTheListThatNamesIt() throws Exception {
        // Only Banana contains an, so the found list shrinks to one row. The after list, placed
        // below it at y 150, still shows all three rows, so the search stays with the list that
        // names it.
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                list("found", "\"datasearch\":\"an\"") + "," + list("after", "\"y\":\"150\""), ""));
        activity.updateContent();
        assertEquals(List.of("Banana"), texts(pager(activity, "found")));
        assertEquals(List.of("Apple", "Banana", "Cherry"), texts(pager(activity, "after")));
    }

    @Test
    public void visibleAndDisabledExpressions() throws Exception {
        // The userdata.hide variable starts with a value that leaves the label shown. The button
        // is disabled by a literal true, while its action would set userdata.x to tapped.
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                "{\"id\":\"hidden\",\"type\":\"label\",\"visible\":\"userdata.hide\"},"
                + "{\"id\":\"off\",\"type\":\"button\",\"disabled\":\"true\",\"action\":[{\"command\":\"setvariable\","
                + "\"name\":\"userdata.x\",\"value\":\"tapped\"}]}", ""));
        assertEquals(View.VISIBLE, gearTestContent.gear(activity, "hidden").getVisibility());
        // Passing false as the last argument stores the value without refreshing gears, so
        // updateContent is needed for the change to reach the view. The false expression then
        // yields INVISIBLE, not GONE.
        gearpackEngine.getInstance().setVariable("userdata.hide", "false", false);
        activity.updateContent();
        assertEquals(View.INVISIBLE, gearTestContent.gear(activity, "hidden").getVisibility());
        ((gpButton) gearTestContent.gear(activity, "off")).getButton().performClick();
        // A click on the disabled button runs no action, so userdata.x keeps its starting value,
        // one.
        assertEquals("one", gpJNIInterface.ConfigGetVariable("userdata.x"));
    }

    @Test
    public void cornerRadiusSetLaterClipsTheWholeGear() throws Exception {
        // The variables block, passed as the second argument, starts userdata.r empty. So the gear
        // is built without a radius, and the radius only arrives through updateContent.
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                "{\"id\":\"round\",\"type\":\"label\",\"width\":\"50\",\"height\":\"20\",\"cornerradius\":\"userdata.r\"}",
                ",\"variables\":{\"userdata.r\":\"\"}"));
        gpView round = gearTestContent.gear(activity, "round");
        gearpackEngine.getInstance().setVariable("userdata.r", "4", false);
        activity.updateContent();
        // The _path field is private in gpView, so reflection reads the clip path. Its bounds must
        // cover the full 50 by 20 gear.
        Field field = gpView.class.getDeclaredField("_path");
        field.setAccessible(true);
        RectF clip = new RectF();
        ((Path) field.get(round)).computeBounds(clip, true);
        assertEquals(new RectF(0, 0, 50, 20), clip);
    }

    @Test
    public void typedTextReachesItsVariable() throws Exception {
        // Both gears read and sync userdata.x. Setting text on the field's TextView writes the
        // variable and updates the label without any updateContent call.
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                "{\"id\":\"field\",\"type\":\"text\",\"text\":\"userdata.x\",\"syncvar\":\"userdata.x\"},"
                + "{\"id\":\"shown\",\"type\":\"label\",\"text\":\"userdata.x\",\"syncvar\":\"userdata.x\"}", ""));
        gpText field = gearTestContent.gear(activity, "field");
        assertEquals("one", field.getTextView().getText().toString());
        field.getTextView().setText("typed");
        assertEquals("typed", gpJNIInterface.ConfigGetVariable("userdata.x"));
        assertEquals("typed", ((gpLabel) gearTestContent.gear(activity, "shown")).getTextView().getText().toString());
    }
}
