package com.privivik.supercarcoloring.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.adapter.NewPictureAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * The picture pager: one tab per category, opened at the category given under "KEY_DATA".
 */
public class SelectPictureActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        ViewPager viewPager = findViewById(R.id.select_picture_pager);
        viewPager.setAdapter(new NewPictureAdapter(getSupportFragmentManager(), this));
        TabLayout tabLayout = findViewById(R.id.select_picture_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Page i shows category type i.
        viewPager.setCurrentItem(getIntent().getIntExtra("KEY_DATA", 0));
        // ItemPictureFragment asks isRewaredAds on this activity.
        loadRewardedVideoAd();
    }

    protected void onResume() {
        super.onResume();
        requestNewInterstitial();
    }
}
