package com.ralvevia.gearpack.animations;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gear's animation set-up: the view and its animation entries, parsed. Nothing plays them.
 */
public class gearAnimation {
    private View _view;
    private JSONObject _animations;

    public void setup(View view, String animation) throws JSONException {
        _view = view;
        _animations = new JSONObject(animation);
    }
}
