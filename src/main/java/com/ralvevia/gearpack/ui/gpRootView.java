package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;

/**
 * The plain container gear: a screen's root and every type without a view of its own. The other
 * gears built on it put their native view in place in setupNativeView.
 */
public class gpRootView extends gpView {

    public static final String TAG = "gpRootView";

    public gpRootView(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                      gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
        super.setupViewPrepare();
        setupNativeView(context);
        setupView();
    }

    public static gpRootView create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                                    gearDataSourceContext dataSourceContext) {
        return new gpRootView(context, properties, parentView, parentViewController, dataSourceContext);
    }

    protected void setupNativeView(Context context) {
        setNativeView(this);
    }

    protected LayoutParams fillLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void updateContent() {
        super.updateContentPrepare();
        updateVisible();
        updateDisabled();
        super.updateContent();
    }
}
