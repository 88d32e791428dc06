/*
 * Draws a row of page dots for a ViewPager whose item count exceeds the real page count.
 * setViewPager registers this view as the pager's listener and setRealViewCount sets how many dots
 * there are. Each page selection invalidates the view, so onDraw refills the dot for the current
 * item modulo the count. Nothing is drawn until both the pager and a non-zero count are set.
 */
package com.crystal.mine.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per real page below a looping pager; the circle of (current item mod count)
 * is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int realViewCount;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setRealViewCount(int count) {
        realViewCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || realViewCount == 0) {
            return;
        }
        // All sizes come from the view's height. A height of 40 gives radius 10 and centres 40
        // apart, so the space between dots is one diameter.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // Centres the row on the view. With width 200, gap 40 and 3 dots, the first centre is 100
        // - 40 = 60, followed by 100 and 140.
        float startX = getWidth() / 2f - gap * (realViewCount - 1) / 2f;
        int selected = viewPager.getCurrentItem() % realViewCount;
        for (int i = 0; i < realViewCount; i++) {
            paint.setStyle(i == selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
