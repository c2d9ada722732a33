package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Button;

/**
 * A Button whose text is drawn with an outline of the given colour and width (none at width 0).
 */
public class gpOutlineButton extends Button {

    private int _outlineColor;
    private float _outlineWidth;
    private boolean _isDrawingOutline;

    public gpOutlineButton(Context context) {
        super(context);
    }

    public void set_outlineColor(int color) {
        _outlineColor = color;
        invalidate();
    }

    public void setOutlineWidth(float width) {
        _outlineWidth = width;
        invalidate();
    }

    @Override
    public void invalidate() {
        // the colour swap in onDraw must not ask for another draw
        if (!_isDrawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (_outlineWidth > 0) {
            ColorStateList textColors = getTextColors();
            _isDrawingOutline = true;
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(_outlineWidth);
            setTextColor(_outlineColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            _isDrawingOutline = false;
        }
        super.onDraw(canvas);
    }
}
