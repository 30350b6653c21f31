/*
 * Wallpaper gallery: it fills a three-column grid with the list from DataBussiness.getWall and, on
 * a tap, hands the tapped item's drawable id to CateActivity.gotoScreenWAll. Back finishes the
 * activity instead of returning within it.
 */
package com.privivik.supercarcoloring.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.adapter.WallpaperAdapter;
import com.privivik.supercarcoloring.bussiness.DataBussiness;

/**
 * Grid of the wallpapers; a tap opens the pager at that wallpaper.
 */
public class WallpaperFragment extends BaseFragment {

    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = parent.findViewById(R.id.wallpaper_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Both this grid and SwitchWallpaperFragment read DataBussiness.getWall, so the id passed
        // on can be found in the pager's list.
        recyclerView.setAdapter(new WallpaperAdapter(mActivity, DataBussiness.getWall(),
                item -> CateActivity.gotoScreenWAll(mActivity, item.getRes())));
        return parent;
    }

    @Override
    public void onBackPressed() {
        mActivity.finish();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_wallpaper;
    }
}
