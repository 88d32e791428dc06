/*
 * Subclasses build pages through getView. instantiateItem adds the view to the container and
 * returns it as the page key, destroyItem removes it and keeps it for reuse, and isViewFromObject
 * matches pages by identity.
 */
package com.crystal.mine.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose pages come from getView; views that destroyItem lets go are handed back as
 * convertView for later pages.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycledViews = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently recycled view, so reuse is last in, first out. It is null when
        // none is left, so getView must then inflate a new view.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
