/*
 * Shows text in a TextView that fills the gear and keeps the gear's padding. setupText evaluates
 * the "text", "textcolor" and "fontsize" expressions through evaluate and applies each one. It
 * then maps halign and valign to a gravity. It runs once from the constructor's setupView and
 * again on every updateContent. Subclasses change the kind of view through createTextView, and
 * gpText uses this to get an editable field.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gpJNIInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text view showing the gear's evaluated text in its colour and font size, aligned by
 * halign/valign.
 */
public class gpLabel extends gpRootView {

    public static final String TAG = "gpLabel";

    public gpLabel(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                   gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
    }

    public static gpLabel create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                                 gearDataSourceContext dataSourceContext) {
        return new gpLabel(context, properties, parentView, parentViewController, dataSourceContext);
    }

    /**
     * Evaluates with the gear's data source row when it has one, as gpButton does.
     */
    static String evaluate(gpView gear, String expression) {
        // With a data source row, the expression is evaluated against that source, row and page,
        // so it can read the row's fields. Without one, it is evaluated globally.
        gearDataSourceContext ds = gear.getDataSourceContext();
        if (ds != null) {
            return gpJNIInterface.ConfigEvalExpression2(expression, ds.src, ds.row, ds.pageIndex, ds.pageSize);
        }
        return gpJNIInterface.ConfigEvalExpression(expression);
    }

    protected TextView createTextView(Context context) {
        return new TextView(context);
    }

    @Override
    protected void setupNativeView(Context context) {
        // This is the hook gpText overrides. It is called from the base constructor, before any
        // subclass constructor body runs.
        TextView textView = createTextView(context);
        textView.setLayoutParams(fillLayoutParams());
        textView.setPadding((int) _paddingLeft, (int) _paddingTop, (int) _paddingRight, (int) _paddingBottom);
        addView(textView);
        setNativeView(textView);
    }

    public TextView getTextView() {
        return (TextView) getNativeView();
    }

    @Override
    protected void setupView() {
        setupText();
        super.setupView();
    }

    private void setupText() {
        try {
            JSONObject json = new JSONObject(getProperties());
            // Every key read with getString must be present. The first missing one throws, and all
            // the steps after it are skipped.
            String text = evaluate(this, json.getString("text"));
            // set only when changed, so a text field's cursor stays where it is
            if (!TextUtils.equals(text, getTextView().getText())) {
                getTextView().setText(text);
            }
            String textColor = evaluate(this, json.getString("textcolor"));
            // Colours that fail isParseColor are ignored, so the previous colour stays.
            if (!TextUtils.isEmpty(textColor) && isParseColor(textColor)) {
                getTextView().setTextColor(Color.parseColor(textColor));
            }
            String fontSize = evaluate(this, json.getString("fontsize"));
            if (isFloatNumber(fontSize)) {
                // The size is read in density-independent units. For example, "14" on an xhdpi
                // screen gives 28 pixels.
                getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(fontSize));
            }
            String hAlign = json.getString("halign");
            String vAlign = json.getString("valign");
            // Any halign other than "center" or "right" gives START, and any valign other than
            // "middle" or "bottom" gives TOP. For example, "right" with "bottom" gives END|BOTTOM.
            int gravity = hAlign.equals("center") ? Gravity.CENTER_HORIZONTAL : hAlign.equals("right") ? Gravity.END : Gravity.START;
            gravity |= vAlign.equals("middle") ? Gravity.CENTER_VERTICAL : vAlign.equals("bottom") ? Gravity.BOTTOM : Gravity.TOP;
            getTextView().setGravity(gravity);
        } catch (JSONException e) {
            // For example, a missing "fontsize" leaves the text and colour set but the gravity
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void updateContent() {
        super.updateContent();
        // The text is evaluated again after the base update, so text tied to a variable follows
        // that variable's changes.
        setupText();
    }
}
