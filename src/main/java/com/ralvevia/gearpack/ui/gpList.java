/*
 * A gear whose native view is a ScrollView filling the gear, instead of the gear itself.
 * Construction runs the base gpRootView steps: prepare, create the native view, then setupView.
 * Anything later done through getNativeView acts on the scroll view.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;

/**
 * The list gear. Its native view is a ScrollView filling it; gearView puts each page's rows there.
 */
public class gpList extends gpRootView {

    public gpList(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                  gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
    }

    public static gpList create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                                gearDataSourceContext dataSourceContext) {
        return new gpList(context, properties, parentView, parentViewController, dataSourceContext);
    }

    @Override
    protected void setupNativeView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        // The scroll view is sized to match the gear in both directions.
        scrollView.setLayoutParams(fillLayoutParams());
        addView(scrollView);
        // The scroll view replaces the gear as the native view.
        setNativeView(scrollView);
    }
}
