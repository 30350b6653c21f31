/*
 * Shows a two-column grid of other games read from a JSON list kept in shared preferences under
 * KEY_MORE_GAME. When the activity is created, the adapter is built over the datas list, and then
 * onRefresh reloads that list. During a reload, getAdsGame parses the stored JSON and drops the
 * entry whose id matches this app's package, and listAssetFiles turns each remaining game into an
 * ItemPhoto and notifies the adapter. Tapping an ad item opens that app if it is installed, or
 * otherwise logs an analytics event and opens its market page; the share, like and icon views open
 * sharing or the rate dialog.
 */
package com.privivik.supercarcoloring.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.adapter.ItemPictureAdapter;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.dialog.fragment.DialogRateFragment;
import com.privivik.supercarcoloring.model.GameModel;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdsPictureFragment extends BaseRecycleFragment {



    private View mLikeit;
    private View mIconApp;
    private View mShare;

    private GridLayoutManager gridLayoutManager;
    private ItemPictureAdapter mAdapter;
    /**
     * The adapter gets this list by reference, and each load clears and refills it in place, so
     * the adapter sees new items without being rebuilt.
     */
    private ArrayList<ItemPhoto> datas = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base inflates R.layout.fragment_ads through getItemLayout, so the like_it, icon_app
        // and share views looked up below must exist in that layout.
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        mLikeit = parent.findViewById(R.id.like_it);
        mIconApp = parent.findViewById(R.id.icon_app);
        mShare =  parent.findViewById(R.id.share);
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);


        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);


        mShare.setOnClickListener(view -> NewMainFragment.shareApp());
        // The like button and the app icon both open the same rate dialog.
        mLikeit.setOnClickListener(view -> gotoLikeit());
        mIconApp.setOnClickListener(view -> gotoLikeit());

        return parent;
    }


    private void gotoLikeit(){
        // TAG is the simple class name from BaseFragment and serves as the dialog's fragment tag.
        DialogRateFragment.newInstance().show(getFragmentManager(), TAG);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before onRefresh runs, because listAssetFiles calls
        // mAdapter.notifyDataSetChanged and would throw a NullPointerException on a null adapter.
        initAdapter();
        onRefresh();
        showListView(true);

    }

    private void initAdapter(){
        mAdapter = new ItemPictureAdapter(mActivity, datas, photo -> {
            // Items without isAds are ignored, and the analytics event is sent only when the app
            // is missing and the user is sent to the market.
            if(photo.isAds){
                if (Utilities.appInstalledOrNot(mActivity, photo.packId)) {
                    Utilities.gotoApps(mActivity, photo.packId);
                } else {
                    Analytics.sendAdsEvent(photo.packId);
                    Utilities.gotoMarket(mActivity, photo.packId);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }





    private void loadData(){

       listAssetFiles();

        // The load runs synchronously, so the refresh spinner can be stopped as soon as the list
        // has been rebuilt.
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






    private void listAssetFiles() {
        // Clearing first keeps a refresh from appending duplicates; getAdsGame also clears the
        // list before parsing.
        datas.clear();
      List<GameModel> gameModels =  getAdsGame();
        for (int i = 0; i<gameModels.size(); i++){
            GameModel gameModel= gameModels.get(i);
            // Each remaining game becomes exactly one grid cell built from its id, image and name;
            // for example, three stored games of which one is this app give two cells.
            ItemPhoto itemPhoto = new ItemPhoto(gameModel.getId(), true, gameModel.getImage(),
                    gameModel.getName());
            datas.add(itemPhoto);
        }

        Log.d(TAG, "data =  " + datas.size());
        mAdapter.notifyDataSetChanged();
    }



    private List<GameModel> getAdsGame(){
       try {
           datas.clear();
           String js = pref.getString("KEY_MORE_GAME", "");
           // An empty or missing KEY_MORE_GAME value returns an empty list without trying to parse
           // anything.
           if(TextUtils.isEmpty(js)){
               return new ArrayList<>();
           }
           // The TypeToken keeps the generic List<GameModel> type, so Gson builds GameModel
           // objects rather than maps.
           Type listType = new TypeToken<List<GameModel>>(){}.getType();
           List<GameModel> models = new Gson().fromJson( js, listType);

           // leave this app itself out of the list
           String id = Utilities.getAppPackage(mActivity);
           for (GameModel gameModel : models){
               // The match ignores case, and only the first match is removed; the loop breaks at
               // once because continuing a for-each after removing would throw
               // ConcurrentModificationException.
               if(id.equalsIgnoreCase(gameModel.getId())){
                   models.remove(gameModel);
                   break;
               }
           }


           return models;
       } catch (Exception e){
           e.printStackTrace();
       }
        return new ArrayList<>();
    }

    public static AdsPictureFragment newInstance() {
        return new AdsPictureFragment();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_ads;
    }
}
