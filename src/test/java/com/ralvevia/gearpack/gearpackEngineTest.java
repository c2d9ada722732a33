/*
 * Robolectric tests of gearpackEngine through the static gpJNIInterface calls, on content holding
 * a map gear box with one label child and a label message bound to userdata.x. They check how gear
 * configs are looked up by pipe-separated path, how expressions resolve against variables, data
 * source rows and localized strings, and how page size, search and variable notifications behave.
 * Several calls set shared engine state, such as the current data source, row or localized flag,
 * that later calls in the same test read.
 */
package com.ralvevia.gearpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvevia.gearpack.ui.gpLabel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class gearpackEngineTest {

    /**
     * The message gear syncs userdata.x, so notification tests can watch its text. The box gear
     * has one child, so both its child count and the total count can be checked.
     */
    private static final String GEARS = "{\"id\":\"box\",\"type\":\"map\",\"children\":[{\"id\":\"inner\",\"type\":\"label\"}]},"
            + "{\"id\":\"message\",\"type\":\"label\",\"y\":\"30\",\"width\":\"100\",\"height\":\"20\",\"text\":\"userdata.x\",\"syncvar\":\"userdata.x\"}";

    private gearpackActivity start() throws Exception {
        return gearTestContent.start(gearTestContent.content(GEARS, ""));
    }

    @Test
    public void gearByPathFillsPathChildAndDefaults() throws Exception {
        start();
        // A path is the screen name followed by child indexes, joined by |. The returned config
        // gains path, a child count and default padding, and drops its children array; children
        // are reached by a longer path instead.
        JSONObject box = new JSONObject(gpJNIInterface.ConfigGearByPath("main|0"));
        assertEquals("main|0", box.getString("path"));
        assertEquals("1", box.getString("child"));
        assertEquals("0", box.getJSONObject("padding").getString("left"));
        assertFalse(box.has("children"));
        assertEquals("inner", new JSONObject(gpJNIInterface.ConfigGearByPath("main|0|0")).getString("id"));
        // An index past the end or an unknown screen yields the empty object.
        assertEquals("{}", gpJNIInterface.ConfigGearByPath("main|5"));
        assertEquals("{}", gpJNIInterface.ConfigGearByPath("nosuchscreen"));
        // The lookup of main comes first because the total is asked of the last looked-up gear. It
        // counts nested gears too: box, inner and message make 3.
        gpJNIInterface.ConfigGearByPath("main");
        assertEquals(3, gpJNIInterface.ConfigTotalChildCount());
    }

    @Test
    public void expressionsOfEachKind() throws Exception {
        start();
        assertEquals("one", gpJNIInterface.ConfigEvalExpression("userdata.x"));
        // EvalExpression2 takes the expression, source, row, and page strings. The source argument
        // decides the rows read, as the vegetables case shows.
        assertEquals("Banana", gpJNIInterface.ConfigEvalExpression2("fruits.name", "fruits", 1, "", ""));
        // a list page of another source reads its own row
        assertEquals("Pea", gpJNIInterface.ConfigEvalExpression2("fruits.name", "vegetables", 1, "", ""));
        // A row of -1 leaves no current row, so a source reference comes back exactly as written.
        gpJNIInterface.ConfigSetDataSourceRow(-1);
        assertEquals("fruits.name", gpJNIInterface.ConfigEvalExpression("fruits.name"));
        gpJNIInterface.ConfigSetDataSource("fruits");
        gpJNIInterface.ConfigSetDataSourceRow(2);
        assertEquals("Cherry", gpJNIInterface.ConfigEvalExpression("fruits.name"));
        // Text that is neither a variable nor a known source field, such as a comma list or a
        // colour, passes through unchanged.
        assertEquals("a,b", gpJNIInterface.ConfigEvalExpression("a,b"));
        assertEquals("#ff0000", gpJNIInterface.ConfigEvalExpression("#ff0000"));
    }

    @Test
    public void localizedStringSetsTheFlag() throws Exception {
        start();
        // The flag is cleared first, so the check after a plain variable is not affected by an
        // earlier localized lookup.
        gpJNIInterface.ConfigSetEvalLocalizedFlag(false);
        gpJNIInterface.ConfigEvalExpression("userdata.x");
        assertFalse(gpJNIInterface.ConfigLastEvalWaslocalized());
        assertEquals("Hello", gpJNIInterface.ConfigEvalExpression("hello"));
        assertTrue(gpJNIInterface.ConfigLastEvalWaslocalized());
        // The lookup follows userdata.system_language; with fr, hello is returned as written.
        gearpackEngine.getInstance().setVariable("userdata.system_language", "fr", false);
        assertEquals("hello", gpJNIInterface.ConfigEvalExpression("hello"));
    }

    @Test
    public void variableNamesOfAnExpression() throws Exception {
        start();
        assertEquals("userdata.x", gpJNIInterface.ConfigGetVariableName("userdata.x"));
        // Each comma-separated part is checked on its own, and a data source field gives
        // NOT_VARIABLE in its place.
        assertEquals("NOT_VARIABLE,userdata.x", gpJNIInterface.ConfigGetVariableName("fruits.name,userdata.x"));
        assertEquals("NOT_VARIABLE", gpJNIInterface.ConfigGetVariableName2("Hello", "fruits", 0, "", ""));
    }

    @Test
    public void pageSizeSetBackKeepsRowNumbers() throws Exception {
        start();
        gpJNIInterface.ConfigSetDataSource("fruits");
        // An empty page size means the whole source, which is 3 rows.
        gpJNIInterface.ConfigSetDataSourcePageSize("");
        assertEquals(3, gpJNIInterface.ConfigGetCurrentDataSourcePageSize());
        gpJNIInterface.ConfigSetDataSourcePageIndex("0");
        gpJNIInterface.ConfigSetDataSourcePageSize("1");
        assertEquals(1, gpJNIInterface.ConfigGetCurrentDataSourcePageSize());
        // The reported size counts rows through the current page: index 1 with size 1 gives
        // (1+1)*1 = 2.
        gpJNIInterface.ConfigSetDataSourcePageIndex("1");
        assertEquals(2, gpJNIInterface.ConfigGetCurrentDataSourcePageSize());
        // gpView stores the count back as the page size: no row moves, no row past the end
        gpJNIInterface.ConfigSetDataSourcePageSize("2");
        // Here (1+1)*2 = 4 is capped at the 3 rows there are, and row 1 still reads Banana with
        // page 1 of size 2.
        assertEquals(3, gpJNIInterface.ConfigGetCurrentDataSourcePageSize());
        assertEquals("Banana", gpJNIInterface.ConfigEvalExpression2("fruits.name", "fruits", 1, "1", "2"));
    }

    @Test
    public void searchKeepsMatchingRows() throws Exception {
        start();
        gpJNIInterface.ConfigSetDataSource("fruits");
        // Only Banana contains an, so one row remains and becomes row 0. An empty search restores
        // all three.
        gpJNIInterface.ConfigSearch2("an");
        assertEquals(1, gpJNIInterface.ConfigGetCurrentDataSourcePageSize());
        assertEquals("Banana", gpJNIInterface.ConfigEvalExpression2("fruits.name", "fruits", 0, "", ""));
        gpJNIInterface.ConfigSearch2("");
        assertEquals(3, gpJNIInterface.ConfigGetCurrentDataSourcePageSize());
    }

    @Test
    public void notifiedChangeRefreshesTrackingGears() throws Exception {
        gearpackActivity activity = start();
        gpLabel message = gearTestContent.gear(activity, "message");
        assertEquals("one", message.getTextView().getText().toString());
        // Passing false stores the value without refreshing, so the label keeps one. Passing true
        // notifies, and the synced label updates at once.
        gearpackEngine.getInstance().setVariable("userdata.x", "two", false);
        assertEquals("one", message.getTextView().getText().toString());
        gearpackEngine.getInstance().setVariable("userdata.x", "three", true);
        assertEquals("three", message.getTextView().getText().toString());
    }
}
