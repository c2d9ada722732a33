/*
 * Adds no behaviour to gpRootView. A row is built by the same prepare, setupNativeView and
 * setupView steps, and it is its own native view. Its update path is the base one.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;

/**
 * The row and listitem container: a list builds each of its rows from one.
 */
public class gpRow extends gpRootView {

    public gpRow(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                 gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
    }

    public static gpRow create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                               gearDataSourceContext dataSourceContext) {
        // The static factory mirrors the constructor for callers that create gears through create.
        return new gpRow(context, properties, parentView, parentViewController, dataSourceContext);
    }
}
