/*
 * Static state behind the engine's calls: the loaded content JSON and its path, the variable map,
 * the current data context, the search text and an action queue. ConfigLoad must run first. Gear
 * paths are then resolved against the content's screens, and expressions are evaluated against
 * variables, data rows and localized strings. Actions run their commands from a queue that pauses
 * while an ad shows and resumes on GearCommandCompleted. The two image calls write their result
 * into gearpackEngine's output buffer instead of returning it.
 */
package com.ralvevia.gearpack;

import android.text.TextUtils;

import com.ralvevia.gearpack.ads.gpAdMobManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's calls: content (gearpack.json in a content folder), gears by path, variables,
 * expressions, data sources, actions and the image scaling that writes into the engine's output
 * buffer.
 */
public class gpJNIInterface {
    public static final String TAG = "gpJNIInterface";

    /** Every property the gear views read, for gears that leave it out. */
    private static final String GEAR_DEFAULTS = "{\"x\":\"0\",\"y\":\"0\",\"width\":\"0\",\"height\":\"0\",\"id\":\"\","
            + "\"type\":\"\",\"tag\":\"\",\"visible\":\"\",\"disabled\":\"\",\"cornerradius\":\"\",\"animation\":\"\","
            + "\"spacer\":\"false\",\"padding\":{\"left\":\"0\",\"right\":\"0\",\"top\":\"0\",\"bottom\":\"0\"},"
            + "\"margin\":{\"left\":\"0\",\"right\":\"0\",\"top\":\"0\",\"bottom\":\"0\"},\"text\":\"\",\"textcolor\":\"\","
            + "\"textstrokecolor\":\"\",\"textstroke\":\"\",\"fontsize\":\"\",\"fontbold\":\"\",\"fontname\":\"\","
            + "\"halign\":\"\",\"valign\":\"\",\"btnup\":\"\",\"imagescale\":\"\",\"image\":\"\",\"images\":\"\","
            + "\"datasource\":\"\",\"scroll\":\"vertical\",\"appearance\":\"list\",\"order\":\"normal\","
            + "\"listmaxitem\":\"0\",\"gridrow\":\"0\",\"pageindex\":\"\",\"pagesize\":\"\"}";

    /**
     * Empty until ConfigLoad, so lookups before it find no screens, ads, sources or strings.
     */
    private static JSONObject _content = new JSONObject();
    private static String _contentPath = "";
    /**
     * The screen last opened by its bare name in ConfigGearByPath; ConfigTotalChildCount measures
     * it.
     */
    private static String _screen = "";
    private static final Map<String, String> _variables = new HashMap<>();

    private static String _dataSource = "";
    /**
     * -1 means no row is in context, which keeps evaluate from reading data source fields.
     */
    private static int _dataSourceRow = -1;
    private static String _dataSourcePageIndex = "";
    private static String _dataSourcePageSize = "";
    private static String _search = "";
    private static boolean _evalLocalized;

    private static final ArrayDeque<JSONObject> _commands = new ArrayDeque<>();
    private static boolean _actionRunning;
    /**
     * The data context captured when an action starts; its setvariable commands use it even after
     * the current context changes.
     */
    private static String _actionSource = "";
    private static int _actionRow = -1;

    /** Loads gearpack.json of the content folder (a path ending with a separator). */
    public static void ConfigLoad(String contentPath) throws Exception {
        _contentPath = contentPath;
        // A missing file or bad JSON throws here, before any state but the path has changed.
        _content = new JSONObject(new String(Files.readAllBytes(new File(contentPath, "gearpack.json").toPath()),
                StandardCharsets.UTF_8));
        _variables.clear();
        // Every variable starts from the content's variables object, and values set earlier are
        // dropped.
        JSONObject variables = _content.has("variables") ? _content.getJSONObject("variables") : new JSONObject();
        for (Iterator<String> it = variables.keys(); it.hasNext(); ) {
            String name = it.next();
            _variables.put(name, variables.getString(name));
        }
        // Data context, search and action queue are reset; page index and page size keep their
        // values.
        _dataSource = "";
        _dataSourceRow = -1;
        _search = "";
        _commands.clear();
        _actionRunning = false;
    }

    public static String ConfigGetStartScreen() {
        return _content.optString("start");
    }

    public static String ConfigGetAdUnit(String name) {
        JSONObject ads = _content.optJSONObject("ads");
        // Empty when the content has no ads object or no such unit; callers treat empty as not
        // configured.
        return ads == null ? "" : ads.optString(name);
    }

    public static String ConfigGetPathForFileName(String fileName) {
        // Plain concatenation, which relies on the path given to ConfigLoad ending with a
        // separator.
        return _contentPath + fileName;
    }

    // ---- gears ----

    /** The gear at "screen|i|j...", or null. */
    private static JSONObject gearAt(String path) {
        // '|' is a regex metacharacter, hence the escape. The first part names a screen and each
        // further part is a child index, so home|0|2 is the third child of the first child of
        // home.
        String[] parts = path.split("\\|");
        JSONObject screens = _content.optJSONObject("screens");
        JSONObject gear = screens == null ? null : screens.optJSONObject(parts[0]);
        for (int i = 1; i < parts.length && gear != null; i++) {
            JSONArray children = gear.optJSONArray("children");
            // Indices must be decimal, since parseInt throws on anything else; an index out of
            // range yields null.
            gear = children == null ? null : children.optJSONObject(Integer.parseInt(parts[i]));
        }
        return gear;
    }

    /**
     * The gear's JSON with every property filled in, its "path" and "child" (number of children);
     * "{}" for an unknown path. A screen's name alone starts building that screen.
     */
    public static String ConfigGearByPath(String path) {
        JSONObject gear = gearAt(path);
        if (gear == null) {
            return "{}";
        }
        // Only a bare screen name resets the engine's child count and becomes the screen
        // ConfigTotalChildCount measures.
        if (!path.contains("|")) {
            _screen = path;
            gearpackEngine.getInstance().resetTotalChildCount();
        }
        try {
            // Defaults go in first and the gear's own keys overwrite them, so every property the
            // views read is present.
            JSONObject result = new JSONObject(GEAR_DEFAULTS);
            for (Iterator<String> it = gear.keys(); it.hasNext(); ) {
                String key = it.next();
                // Children are left out: only their count goes in "child", and each child is
                // reached by its own longer path.
                if (!key.equals("children")) {
                    result.put(key, gear.get(key));
                }
            }
            JSONArray children = gear.optJSONArray("children");
            result.put("path", path);
            result.put("child", String.valueOf(children == null ? 0 : children.length()));
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    private static int countGears(JSONObject gear) {
        int count = 0;
        JSONArray children = gear.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            // Each child counts itself plus its descendants; a root with two children, the first
            // having three, gives 2 + 3 = 5.
            count += 1 + countGears(children.optJSONObject(i));
        }
        return count;
    }

    /** The number of gears below the root of the screen being built. */
    public static int ConfigTotalChildCount() {
        JSONObject screen = gearAt(_screen);
        return screen == null ? 0 : countGears(screen);
    }

    private static int ordinal(Enum<?>[] values, String name) {
        for (Enum<?> value : values) {
            // Matching ignores case and returns the ordinal, so "adbanner" gives 6; an unknown
            // name gives -1.
            if (value.name().equalsIgnoreCase(name)) {
                return value.ordinal();
            }
        }
        return -1;
    }

    public static int UtilGearType(String type) {
        return ordinal(gearProperty.GearType.values(), type);
    }

    public static int UtilGearListAppearance(String appearance) {
        return ordinal(gpEnums.GearListAppearance.values(), appearance);
    }

    public static int UtilGearOrderType(String order) {
        return ordinal(gpEnums.GearOrderType.values(), order);
    }

    // ---- variables and expressions ----

    public static String ConfigGetVariable(String name) {
        String value = _variables.get(name);
        // An unknown variable reads as the empty string, never null.
        return value == null ? "" : value;
    }

    static void ConfigSetVariable(String name, String value) {
        _variables.put(name, value);
    }

    /**
     * A variable's value; "source.field" from the row in context (a list page's own source); a
     * string key of the current language, which sets the localized flag; else the expression.
     */
    private static String evaluate(String expression, String source, int row) {
        if (expression == null) {
            return "";
        }
        // The lookup order is variable, then data field, then localized string, then the
        // expression itself. A variable therefore shadows a string key of the same name.
        if (_variables.containsKey(expression)) {
            return _variables.get(expression);
        }
        int dot = expression.indexOf('.');
        JSONObject sources = _content.optJSONObject("datasources");
        // A field is read only with a row in context and a prefix naming a declared source. The
        // rows come from the given source when one is set, so a list page reads its own source
        // under the same field name.
        if (dot > 0 && row > -1 && sources != null && sources.has(expression.substring(0, dot))) {
            List<JSONObject> rows = dataRows(TextUtils.isEmpty(source) ? expression.substring(0, dot) : source);
            String field = expression.substring(dot + 1);
            // Rows are counted after the search filter: with a search set, row 2 is the third
            // matching row, not the third stored one.
            if (row < rows.size() && rows.get(row).has(field)) {
                return rows.get(row).optString(field);
            }
        }
        JSONObject strings = _content.optJSONObject("strings");
        // Strings are keyed by the userdata.system_language variable, which start fills from the
        // device locale when it is empty.
        JSONObject language = strings == null ? null : strings.optJSONObject(ConfigGetVariable("userdata.system_language"));
        if (language != null && language.has(expression)) {
            // The flag is set only here and cleared only through ConfigSetEvalLocalizedFlag.
            _evalLocalized = true;
            return language.optString(expression);
        }
        return expression;
    }

    public static String ConfigEvalExpression(String expression) {
        return evaluate(expression, _dataSource, _dataSourceRow);
    }

    public static String ConfigEvalExpression2(String expression, String src, int row, String pageIndex, String pageSize) {
        // The page index and page size take no part in the evaluation.
        return evaluate(expression, src, row);
    }

    public static String ConfigEvalVariable(String expression) {
        // Only variables are resolved here; data fields and strings come back unchanged.
        return _variables.containsKey(expression) ? _variables.get(expression) : expression;
    }

    public static void ConfigSetEvalLocalizedFlag(boolean localized) {
        _evalLocalized = localized;
    }

    public static boolean ConfigLastEvalWaslocalized() {
        return _evalLocalized;
    }

    /** The variables the comma-separated expression reads, NOT_VARIABLE for each other part. */
    public static String ConfigGetVariableName(String expression) {
        List<String> names = new ArrayList<>();
        // Parts are not trimmed, so "a, b" tests " b". With only a defined, "a,b" gives
        // "a,NOT_VARIABLE".
        for (String part : expression.split(",")) {
            names.add(_variables.containsKey(part) ? part : "NOT_VARIABLE");
        }
        return TextUtils.join(",", names);
    }

    public static String ConfigGetVariableName2(String expression, String src, int row, String pageIndex, String pageSize) {
        return ConfigGetVariableName(expression);
    }

    // ---- data sources ----

    /** The rows of a source, only those with a field containing the search text when one is set. */
    private static List<JSONObject> dataRows(String source) {
        List<JSONObject> rows = new ArrayList<>();
        JSONObject sources = _content.optJSONObject("datasources");
        JSONArray all = sources == null ? null : sources.optJSONArray(source);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject row = all.optJSONObject(i);
            // With no search every row passes. Otherwise a row passes as soon as the text of one
            // field contains the search, case-sensitive.
            boolean found = TextUtils.isEmpty(_search);
            for (Iterator<String> it = row.keys(); it.hasNext() && !found; ) {
                found = row.optString(it.next()).contains(_search);
            }
            if (found) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static void ConfigSetDataSource(String source) {
        _dataSource = source == null ? "" : source;
    }

    public static void ConfigSetDataSourceRow(int row) {
        _dataSourceRow = row;
    }

    public static void ConfigSetDataSourcePageIndex(String pageIndex) {
        _dataSourcePageIndex = pageIndex == null ? "" : pageIndex;
    }

    public static void ConfigSetDataSourcePageSize(String pageSize) {
        _dataSourcePageSize = pageSize == null ? "" : pageSize;
    }

    public static String ConfigGetCurrentDataSourceName() {
        return _dataSource;
    }

    public static int ConfigGetCurrentDataSourceRow() {
        return _dataSourceRow;
    }

    public static String ConfigGetCurrentDataSourcePageIndex() {
        return _dataSourcePageIndex;
    }

    /**
     * The rows the current page shows: page index N shows the first (N+1)*size rows, so a row keeps
     * its number when this count is set back as the page size. No page size shows every row.
     */
    public static int ConfigGetCurrentDataSourcePageSize() {
        int total = dataRows(_dataSource).size();
        try {
            // An empty or non-numeric size throws and shows every row. With 25 rows and size 10,
            // index 1 gives 20 and index 2 gives min(25, 30) = 25.
            int size = Integer.parseInt(_dataSourcePageSize);
            int index = TextUtils.isEmpty(_dataSourcePageIndex) ? 0 : Integer.parseInt(_dataSourcePageIndex);
            return Math.min(total, (index + 1) * size);
        } catch (NumberFormatException e) {
            return total;
        }
    }

    public static void ConfigSearch2(String text) {
        _search = text == null ? "" : text;
    }

    // ---- actions ----

    /** Runs the commands the gear at path holds under key, with the data row now in context. */
    public static void GearStartAction(String path, String key) {
        JSONObject gear = gearAt(path);
        // The context is captured for the whole action, so commands that run after an ad closes
        // still read the row that started it.
        _actionSource = _dataSource;
        _actionRow = _dataSourceRow;
        queueCommands(gear == null ? null : gear.optJSONArray(key));
        runCommands();
    }

    /** The waiting action ends and the content's named action runs. */
    public static void GearGoToAction(String name) {
        // Clearing the queue ends the current action, so its remaining commands never run; the
        // captured row context stays as the last GearStartAction left it.
        _commands.clear();
        _actionRunning = false;
        JSONObject actions = _content.optJSONObject("actions");
        queueCommands(actions == null ? null : actions.optJSONArray(name));
        runCommands();
    }

    public static void GearCommandCompleted() {
        // A completion while nothing waits is ignored, so the queue cannot be restarted twice.
        if (_actionRunning) {
            _actionRunning = false;
            runCommands();
        }
    }

    public static boolean GearIsActionRunning() {
        return _actionRunning;
    }

    private static void queueCommands(JSONArray commands) {
        for (int i = 0; commands != null && i < commands.length(); i++) {
            _commands.add(commands.optJSONObject(i));
        }
    }

    /** Runs commands in order until one waits for its ad to close. */
    private static void runCommands() {
        // A show command stops the loop only when its ad is loaded. An ad that is not ready is
        // still asked to show, and the next command runs at once. Unknown command names are
        // skipped.
        while (!_actionRunning && !_commands.isEmpty()) {
            JSONObject command = _commands.poll();
            String name = command.optString("command");
            if (name.equals("setvariable")) {
                gearpackEngine.getInstance().setVariable(command.optString("name"),
                        evaluate(command.optString("value"), _actionSource, _actionRow), true);
            } else if (name.equals("showinterstitial")) {
                _actionRunning = gpAdMobManager.getInterstitial() != null && gpAdMobManager.getInterstitial().isLoaded();
                gpAdMobManager.showInterstitial();
            } else if (name.equals("showinterstitialvideo")) {
                _actionRunning = gpAdMobManager.getInterstitialVideo() != null && gpAdMobManager.getInterstitialVideo().isLoaded();
                gpAdMobManager.showInterstitialVideo();
            } else if (name.equals("showrewardvideo")) {
                // The success and failure action names are stored on the engine before the ad is
                // shown.
                gearpackEngine.getInstance().setRewardAction(command.optString("success"));
                gearpackEngine.getInstance().setRewardFailed(command.optString("failed"));
                _actionRunning = gpAdMobManager.getRewardVideo() != null && gpAdMobManager.getRewardVideo().isLoaded();
                gpAdMobManager.showRewardVideo();
            }
        }
    }

    // ---- images ----

    /**
     * Scales the 4-byte pixels to dw x dh into the output buffer: corners of 40% of the image keep
     * their size, the middle stretches. False when dw x dh is smaller than the corners.
     */
    public static boolean UtilCreate9patch(byte[] rgba, int w, int h, int dw, int dh) {
        // Corners are 40% of each side, truncated: a 10 x 10 image has 4-pixel corners and needs a
        // target of at least 8 x 8.
        int left = (int) (w * 0.4f);
        int top = (int) (h * 0.4f);
        // The max with 1 refuses a zero-size target when the corners truncate to 0; a buffer
        // shorter than w x h x 4 is refused too.
        if (dw < Math.max(1, 2 * left) || dh < Math.max(1, 2 * top) || rgba.length < w * h * 4) {
            return false;
        }
        byte[] out = new byte[dw * dh * 4];
        for (int y = 0; y < dh; y++) {
            int sy = ninePatchSource(y, top, h, dh);
            for (int x = 0; x < dw; x++) {
                // Each target pixel copies one source pixel, four bytes at a time, with no
                // blending.
                System.arraycopy(rgba, (sy * w + ninePatchSource(x, left, w, dw)) * 4, out, (y * dw + x) * 4, 4);
            }
        }
        gearpackEngine.getInstance()._outputBuffer = out;
        return true;
    }

    private static int ninePatchSource(int d, int inset, int size, int destSize) {
        // With size 10, inset 4 and destSize 20, targets 0..3 map to 0..3 and 16..19 to 6..9;
        // target 10 maps to 4 + 6 * 2 / 12 = 5. The middle branch runs only when destSize > 2 *
        // inset, so it never divides by zero.
        if (d < inset) {
            return d;
        }
        if (d >= destSize - inset) {
            return d - destSize + size;
        }
        return inset + (d - inset) * (size - 2 * inset) / (destSize - 2 * inset);
    }

    /**
     * A bilinear resize of the 4-byte pixels to dw x dh into the output buffer, in the same layout:
     * the platform makes gearViewHelper's ARGB_4444 bitmap as ARGB_8888, which takes 4 bytes a
     * pixel. False for an empty size.
     */
    public static boolean UtilResizeImageBilinear(byte[] rgba, int w, int h, int dw, int dh) {
        if (w < 1 || h < 1 || dw < 1 || dh < 1 || rgba.length < w * h * 4) {
            return false;
        }
        byte[] out = new byte[dw * dh * 4];
        for (int y = 0; y < dh; y++) {
            // Pixel centres are aligned. With w 2 and dw 4, x 0..3 sample at 0, 0.25, 0.75 and
            // 1.25; the first is clamped up from -0.25.
            float fy = Math.max(0, (y + 0.5f) * h / dh - 0.5f);
            int y0 = Math.min((int) fy, h - 1);
            // At the last row or column both neighbours are the same pixel, so the edge repeats
            // instead of reading past the end.
            int y1 = Math.min(y0 + 1, h - 1);
            float ty = fy - y0;
            for (int x = 0; x < dw; x++) {
                float fx = Math.max(0, (x + 0.5f) * w / dw - 0.5f);
                int x0 = Math.min((int) fx, w - 1);
                int x1 = Math.min(x0 + 1, w - 1);
                float tx = fx - x0;
                for (int k = 0; k < 4; k++) {
                    // & 0xff reads each byte as 0..255, and each of the four channels is mixed on
                    // its own.
                    float top = (rgba[(y0 * w + x0) * 4 + k] & 0xff) * (1 - tx) + (rgba[(y0 * w + x1) * 4 + k] & 0xff) * tx;
                    float bottom = (rgba[(y1 * w + x0) * 4 + k] & 0xff) * (1 - tx) + (rgba[(y1 * w + x1) * 4 + k] & 0xff) * tx;
                    out[(y * dw + x) * 4 + k] = (byte) Math.round(top * (1 - ty) + bottom * ty);
                }
            }
        }
        // The buffer is replaced only on success; a refused call leaves the previous result in
        // place.
        gearpackEngine.getInstance()._outputBuffer = out;
        return true;
    }
}
