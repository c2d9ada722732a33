/*
 * Builds a swipeable pager of images from the gear's "images" property. That property is evaluated
 * as an expression, and the result is split on commas. Each part becomes an ImageView in a
 * gearListAdapter, and the pager fills the gear and becomes its native view. The images are built
 * once, during construction, because there is no updateContent override here.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearListAdapter;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ViewPager with a page for each image its "images" names (comma-separated).
 */
public class gpCarousel extends gpRootView {

    public gpCarousel(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                      gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
    }

    public static gpCarousel create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                                    gearDataSourceContext dataSourceContext) {
        return new gpCarousel(context, properties, parentView, parentViewController, dataSourceContext);
    }

    @Override
    protected void setupNativeView(Context context) {
        ViewPager pager = new ViewPager(context);
        pager.setLayoutParams(fillLayoutParams());
        gearListAdapter adapter = new gearListAdapter(context);
        try {
            // If the properties have no "images" key, getString throws, the loop is skipped, and
            // the pager gets an empty adapter.
            String images = gpLabel.evaluate(this, new JSONObject(getProperties()).getString("images"));
            // For example, "a.png, b.png" gives "a.png" and "b.png" after trimming. Trailing empty
            // parts such as the one in "a.png," are dropped by split.
            for (String image : images.split(",")) {
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(gearViewHelper.getBitmap(context, gearViewHelper.checkImageFile(image.trim())));
                adapter.addView(imageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pager.setAdapter(adapter);
        addView(pager);
        // The pager, not the gear, becomes the native view, so later work on getNativeView acts on
        // the pager.
        setNativeView(pager);
    }
}
