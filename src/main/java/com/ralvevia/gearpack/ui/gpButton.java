/*
 * Builds a tappable image-and-text button whose look comes from the view's JSON properties,
 * evaluated through the native config expression engine. The gpView holds a RelativeLayout, which
 * holds a gpOutlineButton; that button is the native view, and getButton reads it back. setupView
 * builds a pressed/normal StateListDrawable from the "btnup" image, sized by the "imagescale"
 * rule, then applies alignment, font, text, color and outline settings; updateContent reruns it on
 * refresh. A tap pushes the view's data source row and paging to the native config and then starts
 * the native action at the "path" property. The tap does nothing while the view is disabled, an
 * action is running or the interface is locked.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearViewHelper;
import com.ralvevia.gearpack.gearpackEngine;
import com.ralvevia.gearpack.gpJNIInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class gpButton extends gpView {

    public static final String TAG = "gpButton";
    /**
     * Wraps the button so aspectFitContainerView can resize and center the button inside the
     * view's full area.
     */
    private RelativeLayout      _containerView = null;

    public RelativeLayout getContainerView() {
        return _containerView;
    }

    public gpButton(Context context, String properties, ViewGroup parentRowView, gearViewController parentViewController,
                    gearDataSourceContext dataSourceContext) {
        super(context, properties, parentRowView, parentViewController, dataSourceContext);
        super.setupViewPrepare();
        gpOutlineButton button = new gpOutlineButton(context);
        // Padding comes from the inherited padding fields, truncated to whole pixels.
        button.setPadding((int)_paddingLeft, (int)_paddingTop, (int)_paddingRight, (int)_paddingBottom);
        button.setLayoutParams(gpGetLayoutParams());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Three guards apply: a disabled view, an action already running, or a locked
                    // interface each make the tap do nothing.
                    if (!IsDisabled())
                    {
                        Log.d(TAG, "### gpButton");
                        Log.d(TAG, "### IsActionRunning: " + gpJNIInterface.GearIsActionRunning());
                        Log.d(TAG, "### getDataSourceIndex: " + getDataSourceIndex());
                        if (!gpJNIInterface.GearIsActionRunning() && !gearpackEngine.getInstance().isInterfaceLocked()) {
                            // Index -1 means there is no data source row; the native config then
                            // keeps whatever data source it already holds.
                            if (getDataSourceIndex() != -1) {
                                int index = getDataSourceIndex();
                                String data = getDataSource();
                                String pageSize = getDataSourcePageSizes();
                                String pageIndex = getDataSourcePageIndex();
                                // Data source, row and page settings are set before
                                // GearStartAction so the action runs in this row's context.
                                gpJNIInterface.ConfigSetDataSource(data);
                                gpJNIInterface.ConfigSetDataSourceRow(index);
                                gpJNIInterface.ConfigSetDataSourcePageSize( pageSize);
                                gpJNIInterface.ConfigSetDataSourcePageIndex(pageIndex);
                            }

                            gpJNIInterface.ConfigSearch2(getDataSearch()); // the rows this gear sees
                            // Properties are parsed on each tap. A missing "path" throws a
                            // JSONException, which the catch below logs, and no action starts.
                            JSONObject object = new JSONObject(getProperties());
                            String path = object.getString("path");

                            Log.d(TAG, "onClick path = " + path);
                            gpJNIInterface.GearStartAction(path, "action");
                        }
                    }
                }
                catch( Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        _containerView = new RelativeLayout(context);
        _containerView.setLayoutParams(gpGetLayoutParams());
        _containerView.addView(button);
        addView(_containerView);

        // Registered before setupView, because getButton and every styling step read the native
        // view back from here.
        setNativeView(button);
        setupView();
        updateDisabled();
        invalidate();
    }

    public static gpButton create(Context context, String properties, ViewGroup parentRowView, gearViewController parentViewController,
                                  gearDataSourceContext dataSourceContext)
    {
        return new gpButton(context, properties, parentRowView, parentViewController, dataSourceContext);
    }

    /**
     * The cast relies on the native view being the gpOutlineButton set in the constructor.
     */
    public gpOutlineButton getButton()
    {
        return (gpOutlineButton)getNativeView();
    }

    @Override
    public void invalidate() {
        gpOutlineButton button = getButton();
        if (button != null) {
            button.invalidate();
        }
    }

    @Override
    public void setupView() {
        try {

            // Null when the "btnup" property is missing or evaluates to an empty path. The state
            // list then gets no entries and the button shows no image.
            Bitmap btnUpBitmap      = createBitmap("btnup");
            StateListDrawable state = new StateListDrawable();

            JSONObject jsonObject   = new JSONObject(getProperties());
            // getString throws when "imagescale" is missing. The catch then skips the background
            // entirely, but text setup below still runs.
            String imageScale       = jsonObject.getString("imagescale");

            // the image is fitted to the row
            if (TextUtils.equals(imageScale, "fit") && btnUpBitmap != null)
                fitSizeToRow(btnUpBitmap);

            setupStateDrawable(state, imageScale, btnUpBitmap);
            gpOutlineButton button = getButton();
            // setBackground replaces the earlier state list, so repeated setupView calls from
            // updateContent do not stack images.
            button.setBackground(state);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setup Texts, Title, TitleColor
        setupTextProperties();

        // Super set GearView::setupView
        super.setupView();
    }


    /**
     * Reads the property named by buttonType, evaluates it as an expression, and loads the
     * resulting path as a bitmap. With a data source context, src, row, pageIndex and pageSize all
     * go to ConfigEvalExpression2, so the path can differ per list row. Returns null for a missing
     * key or an empty path.
     */
    private Bitmap createBitmap(String buttonType) {

        try {
            JSONObject jsonObject = new JSONObject(getProperties());

            String buttonSrc = jsonObject.getString(buttonType);

            String buttonPath;
            if (getDataSourceContext() != null) {
                buttonPath = gpJNIInterface.ConfigEvalExpression2(buttonSrc, getDataSourceContext().src, getDataSourceContext().row,
                        getDataSourceContext().pageIndex, getDataSourceContext().pageSize);
            }
            else
            {
               buttonPath = gpJNIInterface.ConfigEvalExpression(buttonSrc);
            }

            if (!TextUtils.isEmpty(buttonPath))
                return gearViewHelper.getBitmap(getContext(), buttonPath);

            return null;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    // setup the drawables for the pressed and normal button states
    private void setupStateDrawable(StateListDrawable state, String imageScale, Bitmap imageBitmap)
    {
        if (imageBitmap != null) {
            BitmapDrawable backgroundDrawable = null;

            if (TextUtils.equals(imageScale, "resizable")) {
                // Get Nine Patch Bitmap your defined size...
                Bitmap adjustBmp = gearViewHelper.getNinePatchBitmap(getContext(), imageBitmap, _width, _height);
                // A null nine-patch result leaves backgroundDrawable null, so no states are added
                // and the button shows no image.
                if (adjustBmp != null)
                {
                    backgroundDrawable = new BitmapDrawable(getResources(), adjustBmp);
                    backgroundDrawable.setDither(false);
                    backgroundDrawable.setFilterBitmap(false);

                }
            } else {
                backgroundDrawable = new BitmapDrawable(getContext().getResources(), imageBitmap);
                // Any other scale keeps the bitmap's aspect ratio by resizing and centering the
                // button itself rather than the image.
                aspectFitContainerView(imageBitmap);
            }
            if (backgroundDrawable != null) {
                // The disabled state is refreshed first because it decides whether a pressed look
                // is added.
                updateDisabled();
                try {
                    if (!IsDisabled())
                    {
                        // mutate gives the pressed copy its own state, so its color filter does
                        // not also darken the normal drawable built from the same constant state.
                        Drawable pressedDrawable = backgroundDrawable.getConstantState().newDrawable().mutate();
                        // Multiplies each RGB channel by 0x88/0xFF, about 0.53, and adds no color,
                        // giving a darker pressed image.
                        pressedDrawable.setColorFilter(new LightingColorFilter(0xFF888888, 0x00000000));
                        state.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    }
                    // Pressed is added first because a StateListDrawable uses the first matching
                    // entry. A disabled button gets only this not-pressed entry and shows no press
                    // feedback.
                    state.addState(new int[]{-android.R.attr.state_pressed}, backgroundDrawable);
                }
                catch(NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales by the smaller of the two view-to-image ratios and centers the button with
     * translations. For example, a 200x100 view and a 50x50 bitmap give ratios 4 and 2, so 2 is
     * used; the button becomes 100x100 and moves 50 right and 0 down.
     */
    private void aspectFitContainerView(Bitmap bitmap)
    {
        float bitmapWidth, bitmapHeight;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        float resizeRatioX = _width / bitmapWidth;
        float resizeRatioY = _height / bitmapHeight;
        float resizeRatio = resizeRatioX;
        if (resizeRatioY < resizeRatioX)
            resizeRatio = resizeRatioY;
        int newBitmapWidth = (int) (bitmapWidth * resizeRatio);
        int newBitmapHeight = (int) (bitmapHeight * resizeRatio);
        getButton().setLayoutParams(new RelativeLayout.LayoutParams(newBitmapWidth, newBitmapHeight));
        float newBitmapX = (_width - newBitmapWidth) / 2.0f;
        float newBitmapY = (_height - newBitmapHeight) / 2.0f;
        getButton().setTranslationX(newBitmapX);
        getButton().setTranslationY(newBitmapY);
    }

    /**
     * Stacks a nine-patch icon under a middle bitmap that is inset left and right by padding. When
     * resizable, padding is recomputed so that the middle bitmap, scaled to the view height, sits
     * centered. For example, a 40x20 middle bitmap in a 200x60 view gives ratio 3, width 120 and
     * padding 40.
     */
    private LayerDrawable createLayerDrawable(Bitmap middleBitmap, Bitmap IconBitmap, int padding, boolean resizable)
    {
        Drawable middleIcon = new BitmapDrawable(getContext().getResources(), middleBitmap);
        Drawable icon = gearViewHelper.getNinePatchDrawable(getContext(), IconBitmap);
        if (resizable)
        {
            float oBitmapWidth = middleBitmap.getWidth();
            float oBitmapHeight = middleBitmap.getHeight();
            float resizeRatio = gpGetHeight() / oBitmapHeight;
            float newBitmapWidth = oBitmapWidth * resizeRatio;
            padding = (int) ((gpGetWidth() - newBitmapWidth) / 2.0f);
        }
        Drawable[] layers = new Drawable[2];
        layers[0] = icon;
        layers[1] = middleIcon;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, padding, 0, padding, 0);
        return layerDrawable;
    }


    // fit size to row - only if image size is square
    private void fitSizeToRow(Bitmap bitmap)
    {
        // Only a gpRow parent supplies bounds; with any other parent the layout params stay
        // unchanged.
        if (_parentViewController != null && _parentViewController instanceof gpRow)
        {
            int boundWidth = ((gpRow)_parentViewController).gpGetLayoutParams().width;
            int boundHeight = ((gpRow)_parentViewController).gpGetLayoutParams().height;
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            int tmpImgWidth = imgWidth;
            int tmpImgHeight = imgHeight;

            // Each side is clamped to the row bound separately, which can turn a square image into
            // a non-square size.
            if (boundWidth < imgWidth)
                tmpImgWidth = boundWidth;
            if (boundHeight < imgHeight)
                tmpImgHeight = boundHeight;

            // square images
            if ((imgWidth == imgHeight) && (tmpImgWidth != tmpImgHeight))
            {
                if (tmpImgHeight < tmpImgWidth)
                {
                    float factor = (float) tmpImgHeight / imgHeight;
                    tmpImgHeight = tmpImgWidth = (int) (imgHeight * factor);
                    gpGetLayoutParams().width = tmpImgWidth;
                    gpGetLayoutParams().height = tmpImgHeight;
                }
                else if (tmpImgWidth < tmpImgHeight)
                {
                    float factor = (float) tmpImgWidth / imgWidth;
                    tmpImgWidth = tmpImgHeight = (int) (imgWidth * factor);

                    gpGetLayoutParams().width = tmpImgWidth;
                    gpGetLayoutParams().height = tmpImgHeight;
                }
            }
        }
    }


    /**
     * Each step reads its own key and catches its own JSONException, so a missing key skips only
     * that setting. The outer catch is reached only when the properties themselves fail to parse.
     */
    private void setupTextProperties()
    {
        try {
            JSONObject jsonObject = new JSONObject(getProperties());
            setupAlign(jsonObject);
            setupFontBold(jsonObject);
            setupFontName(jsonObject);
            setupFontSize(jsonObject);
            setupText(jsonObject);
            setupTextColor(jsonObject);
            setupTextStrokeColor(jsonObject);
            setupTextStroke(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupAlign(JSONObject jsonObject)
    {
        try {
            String hAlign = jsonObject.getString("halign");
            String vAlign = jsonObject.getString("valign");

            // Unmatched values add no gravity bits; for example, "center" with "middle" gives
            // CENTER_HORIZONTAL combined with CENTER_VERTICAL. A missing key throws and skips
            // setGravity altogether.
            byte gravity = Gravity.NO_GRAVITY;
            if (TextUtils.equals(hAlign, "center"))
                gravity = Gravity.CENTER_HORIZONTAL;
            else if (TextUtils.equals(hAlign, "right"))
                gravity = (byte) Gravity.END;
            else if (TextUtils.equals(hAlign, "left"))
                gravity = (byte) Gravity.START;
            if (TextUtils.equals(vAlign, "middle"))
                gravity |= Gravity.CENTER_VERTICAL;
            else if (TextUtils.equals(vAlign, "top"))
                gravity |= Gravity.TOP;
            else if (TextUtils.equals(vAlign, "bottom"))
                gravity |= Gravity.BOTTOM;

            if (getButton() != null)
                getButton().setGravity(gravity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupFontBold(JSONObject jsonObject)
    {
        try {
            String fontBold = jsonObject.getString("fontbold");
            if (!TextUtils.isEmpty(fontBold)) {
                fontBold = gpJNIInterface.ConfigEvalExpression(fontBold);
                try {
                    // Only an evaluated value of exactly "true" turns bold on; anything else
                    // leaves the current typeface unchanged.
                    if (getButton() != null && !TextUtils.isEmpty(fontBold) && fontBold.equals("true"))
                    {
                        getButton().setTypeface(null, Typeface.BOLD);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupFontName(JSONObject jsonObject)
    {
        try {
            String fontName = jsonObject.getString("fontname");
            if (!TextUtils.isEmpty(fontName)) {
                fontName = gpJNIInterface.ConfigEvalExpression(fontName);
                try {
                    if (getButton() != null) {
                        // The typeface is looked up through the engine by the evaluated font name.
                        Typeface tf = gearpackEngine.getInstance().getFontTypeface(fontName);
                        getButton().setTypeface(tf);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupFontSize(JSONObject jsonObject)
    {
        try {
            // font size in dip; a value that is not a number leaves the size as it is
            String fontSize = gpJNIInterface.ConfigEvalExpression(jsonObject.getString("fontsize"));
            if (getButton() != null && isFloatNumber(fontSize))
                getButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(fontSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setupText(JSONObject jsonObject)
    {
        try {
            String text = jsonObject.getString("text");
            // Text is evaluated against the data source row when a context exists, so list rows
            // can show per-row text.
            if (getDataSourceContext() != null) {
                text = gpJNIInterface.ConfigEvalExpression2(text, getDataSourceContext().src, getDataSourceContext().row,
                        getDataSourceContext().pageIndex, getDataSourceContext().pageSize);
            }
            else
                text = gpJNIInterface.ConfigEvalExpression(text);
            // Empty evaluated text keeps the button's current text.
            if (!TextUtils.isEmpty(text)) {
                if (getButton() != null)
                {
                    // Replaces the two-character sequence backslash-n with the system line
                    // separator, so properties can hold line breaks.
                    text = text.replace("\\n", System.getProperty("line.separator"));
                    getButton().setText(text);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupTextColor(JSONObject jsonObject)
    {
        try {
            String textColor = jsonObject.getString("textcolor");
            if (getDataSourceContext() != null) {
                textColor = gpJNIInterface.ConfigEvalExpression2(textColor, getDataSourceContext().src, getDataSourceContext().row,
                        getDataSourceContext().pageIndex, getDataSourceContext().pageSize);
            }
            else
                textColor = gpJNIInterface.ConfigEvalExpression(textColor);
            if (!TextUtils.isEmpty(textColor))
            {
                // A color string that isParseColor rejects falls back to white.
                if (getButton() != null)
                    getButton().setTextColor(isParseColor(textColor)
                            ? Color.parseColor(textColor) : Color.parseColor("#ffffff"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupTextStrokeColor(JSONObject jsonObject)
    {
        try {
            String textStrokeColor = jsonObject.getString("textstrokecolor");
            if (getDataSourceContext() != null) {
                textStrokeColor = gpJNIInterface.ConfigEvalExpression2(textStrokeColor, getDataSourceContext().src, getDataSourceContext().row,
                        getDataSourceContext().pageIndex, getDataSourceContext().pageSize);
            }
            else
                textStrokeColor = gpJNIInterface.ConfigEvalExpression(textStrokeColor);
            if (!TextUtils.isEmpty(textStrokeColor)) {
                // "0" becomes a white outline, the same as any string that isParseColor rejects.
                if (textStrokeColor.equals("0")) {
                    textStrokeColor = "#ffffff";
                }

                if (getButton() != null)
                    getButton().set_outlineColor(isParseColor(textStrokeColor)
                            ? Color.parseColor(textStrokeColor) : Color.parseColor("#ffffff"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupTextStroke(JSONObject jsonObject)
    {
        try {
            String textStroke = jsonObject.getString("textstroke");
            if (getDataSourceContext() != null) {
                textStroke = gpJNIInterface.ConfigEvalExpression2(textStroke, getDataSourceContext().src, getDataSourceContext().row,
                        getDataSourceContext().pageIndex, getDataSourceContext().pageSize);
            }
            else
                textStroke = gpJNIInterface.ConfigEvalExpression(textStroke);

            if (!TextUtils.isEmpty(textStroke))
            {
                // A non-numeric stroke value sets the outline width to 0.
                if (getButton() != null)
                    getButton().setOutlineWidth(isFloatNumber(textStroke) ? Float.parseFloat(textStroke) : 0.0f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void updateContent()
    {
        // Rebuilds the background and text from freshly evaluated properties, then refreshes
        // visibility and disabled state before gpView's update and a final redraw.
        super.updateContentPrepare();

        setupView();
        updateVisible();
        updateDisabled();

        super.updateContent();
        invalidate();
    }

}
