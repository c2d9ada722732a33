/*
 * Shows one image in an ImageView that fills the gear. The base constructor calls setupNativeView
 * first, which creates the ImageView, and then setupView, which loads the bitmap. By the time
 * setupImage casts getNativeView, the ImageView is already in place. updateContent evaluates the
 * "image" expression again, so a changed variable can swap the picture.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the image its evaluated "image" names.
 */
public class gpImage extends gpRootView {

    public gpImage(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                   gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
    }

    public static gpImage create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                                 gearDataSourceContext dataSourceContext) {
        return new gpImage(context, properties, parentView, parentViewController, dataSourceContext);
    }

    @Override
    protected void setupNativeView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(fillLayoutParams());
        addView(imageView);
        setNativeView(imageView);
    }

    @Override
    protected void setupView() {
        // The image is set before the base setupView runs its own steps.
        setupImage();
        super.setupView();
    }

    private void setupImage() {
        try {
            String image = gpLabel.evaluate(this, new JSONObject(getProperties()).getString("image"));
            // An empty result keeps the current bitmap instead of clearing it.
            if (!TextUtils.isEmpty(image)) {
                ((ImageView) getNativeView()).setImageBitmap(gearViewHelper.getBitmap(getContext(), gearViewHelper.checkImageFile(image)));
            }
        } catch (JSONException e) {
            // A missing "image" key lands here and leaves the view unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void updateContent() {
        super.updateContent();
        // This runs after the base update, so visibility and the disabled state are refreshed
        // before the bitmap is reloaded.
        setupImage();
    }
}
