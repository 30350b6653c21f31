/*
 * Supplies the ten tabs of a view pager. Positions 0 to 8 each get a fresh ItemPictureFragment
 * created with that position as its argument, and position 9 gets an AdsPictureFragment. The tab
 * count and titles come from titleResIdList, so that list and the switch in getItem must keep the
 * same length and order. Each created fragment is also stored in a field, which is overwritten
 * whenever the pager asks for that position again.
 */
package com.privivik.supercarcoloring.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.fragment.AdsPictureFragment;
import com.privivik.supercarcoloring.fragment.ItemPictureFragment;

import java.util.Arrays;
import java.util.List;

public class NewPictureAdapter extends FragmentStatePagerAdapter {
    private ItemPictureFragment mFiatFragment, mMotoFragment, mRaceCarFragment, mSportFragment,
            mCarFragment, mGerFragment, mGerNewFragment,  mMoto2Fragment, mClassicFragment;
    private AdsPictureFragment mAdsFragment;
    /**
     * Titles are listed in page order: index 0 titles the page getItem builds for position 0, and
     * the last entry titles the AdsPictureFragment page at position 9; its ten entries set
     * getCount.
     */
    private List<Integer> titleResIdList = Arrays.asList(R.string.new_car,R.string.motors, R.string.racecar, R.string.germanycar,R.string.germanycar2,
            R.string.car_classical, R.string.cars, R.string.new_super, R.string.motors2, R.string.other_app);
    private Context mContext;

    public NewPictureAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    /**
     * The pager calls this whenever it needs to create a page, so every call builds a new fragment
     * instead of returning the one stored earlier.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                mFiatFragment = ItemPictureFragment.newInstance(0);
                return mFiatFragment;
            case 1:
                mMotoFragment = ItemPictureFragment.newInstance(1);
                return mMotoFragment;
            case 2:
                mRaceCarFragment = ItemPictureFragment.newInstance(2);
                return mRaceCarFragment;
            case 3:
                mGerFragment = ItemPictureFragment.newInstance(3);
                return mGerFragment;
            case 4:
                mGerNewFragment = ItemPictureFragment.newInstance(4);
                return mGerNewFragment;
            case 5:
                mClassicFragment = ItemPictureFragment.newInstance(5);
                return mClassicFragment;
            case 6:
                mCarFragment = ItemPictureFragment.newInstance(6);
                return mCarFragment;
            case 7:
                mSportFragment = ItemPictureFragment.newInstance(7);
                return mSportFragment;
            case 8:
                mMoto2Fragment = ItemPictureFragment.newInstance(8);
                return mMoto2Fragment;
            case 9:
                mAdsFragment = AdsPictureFragment.newInstance();
                return mAdsFragment;
            // Any position outside 0 to 9 throws; with getCount at 10 the pager never asks for
            // one.
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getCount() {
        return titleResIdList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Looks up the string resource for the position through the stored context; a position
        // past the list throws IndexOutOfBoundsException.
        return mContext.getString(titleResIdList.get(position));
    }
}
