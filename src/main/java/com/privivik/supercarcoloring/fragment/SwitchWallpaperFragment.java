/*
 * Full-screen wallpaper browser: it loads the wallpaper list, builds one pager page per entry
 * through SwitchPagerAdapter and then jumps to the entry whose drawable id matches the one passed
 * to newInstance.
 */
package com.privivik.supercarcoloring.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.adapter.SwitchPagerAdapter;
import com.privivik.supercarcoloring.bussiness.DataBussiness;
import com.privivik.supercarcoloring.model.GameModel;

import java.util.ArrayList;

/**
 * Pager over the wallpapers, opened at the one whose drawable was given.
 */
public class SwitchWallpaperFragment extends BaseFragment {

    private int mRes;

    public static SwitchWallpaperFragment newInstance(int res) {
        SwitchWallpaperFragment fragment = new SwitchWallpaperFragment();
        fragment.mRes = res;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        ViewPager viewPager = parent.findViewById(R.id.wallpaper_pager);
        ArrayList<GameModel> models = DataBussiness.getWall();
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new SwitchPagerAdapter(getChildFragmentManager(), mActivity, models));
        // First match wins; with no match the pager stays on page 0. For drawables [a, b, c] and
        // mRes b, page 1 is shown.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getRes() == mRes) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
        return parent;
    }

    @Override
    public void onBackPressed() {
        mActivity.finish();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_switch_wallpaper;
    }
}
