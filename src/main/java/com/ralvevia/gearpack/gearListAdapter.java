package com.ralvevia.gearpack;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One ViewPager page a view, in the order they were added.
 */
public class gearListAdapter extends PagerAdapter {
    private final List<View> _views = new ArrayList<>();

    public gearListAdapter(Context context) {
    }

    /** A page fills the pager at 0, 0, whatever place its gear gives it. */
    public void addView(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        _views.add(view);
    }

    @Override
    public int getCount() {
        return _views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = _views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
