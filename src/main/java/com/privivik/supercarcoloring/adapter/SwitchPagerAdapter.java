/*
 * Pages through a list of GameModel entries, building a DetailWallpaperFragment from each entry's
 * getRes() value. Because getItemPosition reports every page as gone, notifyDataSetChanged
 * rebuilds all pages from the current list.
 */
package com.privivik.supercarcoloring.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.privivik.supercarcoloring.fragment.DetailWallpaperFragment;
import com.privivik.supercarcoloring.model.GameModel;

import java.util.ArrayList;

public class SwitchPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<GameModel> datas;

    public SwitchPagerAdapter(FragmentManager fm, Context context, ArrayList<GameModel> models) {
        super(fm);
        datas = models;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is just the index in a fixed pattern, so position 2 gives " -- 2".
        return " -- " + position;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call, from the list held by reference.
        return DetailWallpaperFragment.newInstance(datas.get(position).getRes());

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE;
    }
}
