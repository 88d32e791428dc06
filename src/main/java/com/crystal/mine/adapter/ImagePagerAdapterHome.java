package com.crystal.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crystal.mine.SliderActivity;

import java.util.List;

public class ImagePagerAdapterHome extends RecyclingPagerAdapter {

    private Context mcontext;
    private LayoutInflater inflater;
    private boolean isInfiniteLoop;
    private int mFakeCount = 0;
    private List<Integer> listLayouts;
    private SliderActivity sliderActivity;

    public ImagePagerAdapterHome(Context context, List<Integer> layouts) {

        mcontext = context;
        listLayouts = layouts;
        // The context must be a SliderActivity; any other Context makes this cast throw
        // ClassCastException.
        sliderActivity = (SliderActivity) context;
        this.isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : listLayouts.size();
    }

    /**
     * Maps a pager position to the index of the layout in the list.
     *
     * @param position pager position
     * @return index into the layout list
     */
    private int getPosition(int position) {

        // With looping on, position wraps: 3 layouts and position 7 give index 1. An empty list
        // makes this modulo throw ArithmeticException.
        return isInfiniteLoop ? position % listLayouts.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(listLayouts.get(getPosition(position)), null);

        return layout;
    }

    private static class ViewHolder {
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {

        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapterHome setInfiniteLoop(boolean isInfiniteLoop) {

        this.isInfiniteLoop = isInfiniteLoop;
        // Returns this so the setter can be chained onto the constructor.
        return this;
    }

}
