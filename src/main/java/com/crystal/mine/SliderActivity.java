/*
 * Shows an auto-scrolling pager of three slide layouts with a dot indicator, and closes when the
 * button is tapped. onCreate sets activity_main and then wires the views, so setContentView must
 * come before the findViewById calls.
 */
package com.crystal.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.crystal.mine.adapter.ImagePagerAdapterHome;
import com.crystal.mine.util.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

@SuppressLint("ResourceType")
public class SliderActivity extends Activity {
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private ImagePagerAdapterHome imagePagerAdapter;
    private String TAG = "SliderActivity";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        intit();
    }

    private void intit() {
        viewPager = findViewById(R.id.activity_home_view_pager);
        indicator = findViewById(R.id.activity_home_indicator);
        List<Integer> bannerList = new ArrayList<>();

        bannerList.add(R.layout.slider_2);
        bannerList.add(R.layout.slider_3);
        bannerList.add(R.layout.slider_4);
        setBanner(bannerList);




        Button mButton = findViewById(R.id.activity_main_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Hands the launching intent back unchanged with RESULT_OK, so the caller learns
                // the slides were dismissed through the button.
                Intent intent = getIntent();
                SliderActivity.this.setResult(Activity.RESULT_OK, intent);
                SliderActivity.this.finish();
            }
        });

    }

    private void setBanner(List<Integer> bannerList) {
        imagePagerAdapter = new ImagePagerAdapterHome(this, bannerList);
        imagePagerAdapter.setInfiniteLoop(true);
        viewPager.setAdapter(imagePagerAdapter);
        // Waits 5000 ms between automatic page turns.
        viewPager.setInterval(5000);
        viewPager.setScrollDurationFactor(7);
        indicator.setViewPager(viewPager);
        indicator.setRealViewCount(bannerList.size());
        // Starts at the largest multiple of the slide count not above Integer.MAX_VALUE / 2. For 3
        // slides, 1073741823 % 3 = 0, so it starts at 1073741823, far from both ends, and the
        // first slide is shown. bannerList must be non-empty or the % divides by zero.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % bannerList.size());
        viewPager.startAutoScroll();
        viewPager.setCycle(false);
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "on Resume");
    }
}
