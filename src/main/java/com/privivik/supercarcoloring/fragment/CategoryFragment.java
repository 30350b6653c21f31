/*
 * Shows the coloring categories in a two-column grid, with a banner ad placed in the fr_ads
 * container. Each refresh copies Utilities.getCategories into the datas list that the adapter
 * already holds. Tapping a category tries to show an interstitial and then opens
 * SelectPictureActivity with the category id, either when the ad closes or at once if none was
 * shown. The left button finishes the activity.
 */
package com.privivik.supercarcoloring.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.SelectPictureActivity;
import com.privivik.supercarcoloring.adapter.CategoriesAdapter;
import com.privivik.supercarcoloring.bussiness.BanerAdMobBussiness;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

public class CategoryFragment extends BaseRecycleFragment {

    private View mImageViewLeft;

    private GridLayoutManager gridLayoutManager;
    private CategoriesAdapter mAdapter;
    private ArrayList<ItemPhoto> datas = new ArrayList<>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parent = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup viewGroup = parent.findViewById(R.id.fr_ads);
        // The banner helper is created for its effect on the fr_ads container, and no reference to
        // it is kept.
        new BanerAdMobBussiness(mActivity, viewGroup, getString(R.string.baner_fb));

        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mImageViewLeft = parent.findViewById(R.id.select_picture_btn_left);



        mImageViewLeft.setOnClickListener(view -> onBackPressed());


        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        return parent;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // initAdapter runs first so that the adapter already holds the datas list that onRefresh
        // then fills.
        onRefresh();
        showListView(true);
    }

    private void initAdapter(){
        mAdapter = new CategoriesAdapter(mActivity, datas, photo -> {
            gotoPlay(photo.getId());
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }



    private void gotoPlay(int data){

        // open the pictures once the interstitial closes, or right away if none was shown
        if(!mActivity.showInterstitial(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(mActivity, SelectPictureActivity.class);
                // The category id is passed as an int extra under KEY_DATA, and both branches use
                // that same key.
                intent.putExtra("KEY_DATA", data);
                mActivity.startActivity(intent);
            }
        })){
            Intent intent = new Intent(mActivity, SelectPictureActivity.class);
            intent.putExtra("KEY_DATA", data);
            mActivity.startActivity(intent);
        }

    }



    private void loadData(){
        // Clearing before addAll keeps repeated refreshes from stacking copies of the categories.
        datas.clear();
        datas.addAll(Utilities.getCategories());
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadData();
    }




    @Override
    public void onBackPressed() {
        mActivity.finish();
    }



    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }
    @Override
    protected int getItemLayout() {
        return R.layout.fragment_category;
    }
}
