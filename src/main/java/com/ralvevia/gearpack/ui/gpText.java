/*
 * An editable version of gpLabel. createTextView returns an EditText, so the label's text, colour,
 * size and gravity logic applies to the input field. Every edit is written to the engine variable
 * named by the "syncvar" property. The watcher is attached only after the base constructor has set
 * the first text, so that initial value is not written back.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearpackEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An editable text field: what is typed is written to the variable its syncvar names.
 */
public class gpText extends gpLabel {

    public gpText(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                  gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
        // The watcher is added here, after super has already run setupText, so the
        // construction-time setText does not reach the variable. A later updateContent that
        // changes the text does fire it.
        getTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The properties are parsed again on each change. optString returns an empty
                    // string when "syncvar" is absent.
                    String syncvar = new JSONObject(getProperties()).optString("syncvar");
                    // Without a syncvar, the edit stays local to the field.
                    if (!TextUtils.isEmpty(syncvar)) {
                        gearpackEngine.getInstance().setVariable(syncvar, s.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static gpText create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                                gearDataSourceContext dataSourceContext) {
        return new gpText(context, properties, parentView, parentViewController, dataSourceContext);
    }

    @Override
    protected TextView createTextView(Context context) {
        // The EditText is created during the base constructor, so getTextView already returns it
        // when the watcher is attached.
        return new EditText(context);
    }
}
