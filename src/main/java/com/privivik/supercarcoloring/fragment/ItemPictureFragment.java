/*
 * Shows one category of coloring pictures in a two-column grid under a banner ad, with promotional
 * app entries placed before the pictures. onActivityCreated builds the adapter over the datas list
 * and then refreshes; each refresh empties datas and refills it from an asset folder chosen by
 * mType and from two JSON lists kept in preferences. A tap on a promotional entry opens that app
 * or its store page. A tap on a picture may first go through a rewarded video or an interstitial
 * before the coloring activity starts. A watched rewarded video is recorded in preferences with a
 * time stamp.
 */
package com.privivik.supercarcoloring.fragment;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.adapter.ItemPictureAdapter;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.bussiness.BanerAdMobBussiness;
import com.privivik.supercarcoloring.model.GameModel;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.QueueLinearFloodFillerSingleton;
import com.privivik.supercarcoloring.util.ToastUtil;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemPictureFragment extends BaseRecycleFragment {

    /**
     * Category number read from the arguments; it picks the asset folder, 9 lists only the
     * more-game entries, and 2 and 4 mark pictures as isPrePicture.
     */
    private int mType;
    /**
     * The same list object is handed to the adapter and is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<ItemPhoto> datas = new ArrayList<>();
    private ItemPictureAdapter mAdapter;

    private GridLayoutManager gridLayoutManager;

    /**
     * Reads mType from the arguments that newInstance set, so a fragment recreated by the system
     * keeps its category.
     */
    @Override public void onCreate(Bundle state) {
        super.onCreate(state);
        mType = getArguments().getInt("TYPE");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The banner helper is not stored; it is only given the fr_ads container from the inflated
        // root.
        new BanerAdMobBussiness(mActivity, (ViewGroup) root.findViewById(R.id.fr_ads), getString(R.string.baner_fb));
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        return root;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before onRefresh, since loadData calls
        // mAdapter.notifyDataSetChanged.
        initAdapter();
        onRefresh();
        showListView(true);
    }

    private void initAdapter() {
        mAdapter = new ItemPictureAdapter(mActivity, datas, photo -> {
            if (photo.isAds) {
                if (Utilities.appInstalledOrNot(mActivity, photo.packId)) {
                    Utilities.gotoApps(mActivity, photo.packId);
                } else {
                    Analytics.sendAdsEvent(photo.packId);
                    Utilities.gotoMarket(mActivity, photo.packId);
                }
            } else if (photo.getId() == -1 || showRewarVideo(photo) || mActivity.showInterstitial(new AdListener() {
                @Override public void onAdClosed() {
                    super.onAdClosed();
                    startPlayActivity(photo);

                }
            })) {
                // the rewarded video or the interstitial takes over from here
            } else {
                startPlayActivity(photo);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        // The return value is ignored; only the refilled datas matters.
        listAssetFiles();
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override public void onRefresh() {
        super.onRefresh();
        loadData();
    }

    /**
     * Finishes the host activity directly, without calling the superclass.
     */
    @Override public void onBackPressed() {
        mActivity.finish();
    }

    @Override protected int getItemLayout() {
        return R.layout.fragment_item_page;
    }

    /**
     * Builds datas with ad entries first, then one entry per asset file; for example mType 4 reads
     * "newgermanycar" and marks each picture isPrePicture, while mType 3 reads "germanycar" with
     * isPrePicture false. Types 1, 9 and any unlisted number fall through to "motor". On an
     * IOException datas keeps only what was added before it, and it is empty if the listing itself
     * fails.
     */
    private String[] listAssetFiles() {
        AssetManager mngr = mActivity.getAssets();
        try {
            datas.clear();
            // asset folder for the selected category
            String path;
            if (mType == 6) {
                path = "car";
            } else if (mType == 7) {
                path = "newsuper";
            } else if (mType == 3) {
                path = "germanycar";
            } else if (mType == 4) {
                path = "newgermanycar";
            } else if (mType == 2) {
                path = "f1";
            } else if (mType == 0) {
                path = "fiat";
            } else if (mType == 5) {
                path = "carclassical";
            } else if (mType == 8) {
                path = "newmotor";
            } else {
                path = "motor";
            }
            String[] list = mngr.list(path);
            // getAdsGame also clears datas, but it runs before anything is added here, so nothing
            // is lost; it is called for every type, though only type 9 uses its result.
            List<GameModel> adsGame = getAdsGame();
            if (mType == 9) {
                for (int i = 0; i < adsGame.size(); i++) {
                    GameModel m = adsGame.get(i);
                    ItemPhoto photo = new ItemPhoto(m.getId(), true, m.getImage(), m.getName());
                    datas.add(photo);
                }

            } else {
                for (GameModel m : getKeyAds()) {
                    // A substring test on the type's decimal text, so type 5 matches a containAds
                    // value such as "3,5".
                    if (m.getContainAds().contains("" + mType)) {
                        ItemPhoto photo = new ItemPhoto(m.getId(), true, m.getImage(), m.getName());
                        datas.add(photo);
                    }
                }

                for (String fileName : list) {
                    // Each file name from the folder becomes an entry with id 0 that also carries
                    // the folder path.
                    ItemPhoto photo = new ItemPhoto(0, fileName, "", path);
                    if (mType == 4 || mType == 2) {
                        photo.isPrePicture = true;
                    } else {
                        photo.isPrePicture = false;
                    }
                    datas.add(photo);
                }
            }
            Log.d(TAG, "data = " + " " + datas.size());
        } catch (IOException e) {
        }
        // Returns null in every case; callers use only the change to datas.
        return null;
    }

    /**
     * Parses the KEY_MORE_GAME JSON into game models and drops the first entry whose id equals
     * this app's package, ignoring case. A blank value or any exception, including a parse
     * failure, yields an empty list.
     */
    private List<GameModel> getAdsGame() {
        try {
            datas.clear();
            String value = pref.getString("KEY_MORE_GAME", "");
            if (TextUtils.isEmpty(value)) {
                return new ArrayList<>();
            }
            Type listType = new TypeToken<ArrayList<GameModel>>() {
            }.getType();
            List<GameModel> list = new Gson().fromJson(value, listType);
            String currentPackage = Utilities.getAppPackage(mActivity);
            for (GameModel model : list) {
                if (currentPackage.equalsIgnoreCase(model.getId())) {
                    list.remove(model);
                    // Leaving the for-each loop right after remove keeps the iterator from
                    // advancing over the changed list, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Works like getAdsGame but reads key_ads_pop_v2 and leaves datas untouched.
     */
    private List<GameModel> getKeyAds() {
        try {
            String value = pref.getString("key_ads_pop_v2", "");
            if (TextUtils.isEmpty(value)) {
                return new ArrayList<>();
            }
            Type listType = new TypeToken<ArrayList<GameModel>>() {
            }.getType();
            List<GameModel> list = new Gson().fromJson(value, listType);
            String currentPackage = Utilities.getAppPackage(mActivity);
            for (GameModel model : list) {
                if (currentPackage.equalsIgnoreCase(model.getId())) {
                    list.remove(model);
                    break;
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    final void startPlayActivity(ItemPhoto item) {
        // The shared flood-fill image is cleared before the null check, so it is reset even when
        // no activity is started.
        QueueLinearFloodFillerSingleton.getInstance().clearImage();
        if (mActivity == null) {
            return;
        }
        Intent intent = CateActivity.getIntentColoring(mActivity, item);
        // The coloring screen is started through the host activity with request code 423.
        mActivity.startActivityForResult(intent, 423);
    }

    /**
     * Returns false, letting the caller go on to the interstitial or the coloring screen, for
     * pictures that are not isPrePicture, for premium users, once COUNT_DRWAING reaches 25, or
     * within 86,400,000 ms (24 hours) of the last reward for that picture. For example, a reward
     * at time T followed by a tap at T + 3,600,000 gives a difference below the limit, so it
     * returns false. Otherwise it asks the activity to show the video and returns true.
     */
    public boolean showRewarVideo(final ItemPhoto item) {
        if (!item.isPrePicture) {
            return false;
        }
        if (pref.getBoolean("premium", false)) {
            return false;
        }
        int count = pref.getInt("COUNT_DRWAING", 0);
        if (count >= 25) {
            return false;
        }
        // a picture stays unlocked for a day after a rewarded video
        long time = pref.getLong("PRE_ADS" + item.iconfile.hashCode(), 0);
        if ((System.currentTimeMillis() - time) < 86400000L) {
            return false;
        }
        // When no rewarded ad is ready, a toast and a FAILD event are sent, yet showRewardedVideo
        // is still called and true is returned, so this tap does not reach the coloring screen.
        if (!mActivity.isRewaredAds()) {
            ToastUtil.makeText(mActivity, R.string.ads_reward_load_faild);
            Analytics.sendRewarded("FAILD");
        } else {
            Analytics.sendRewarded("DONE");
        }
        mActivity.showRewardedVideo(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                Log.d(TAG, "ADs=> RewardItem" + reward.getAmount() + "/ " + reward.getType());
                // The unlock time is keyed by the hash of iconfile, the same key read above; the
                // coloring screen is not opened here, and a later tap passes the 24-hour check.
                pref.putLong("PRE_ADS" + item.iconfile.hashCode(), System.currentTimeMillis());
                Analytics.sendRewardedSucc(item.iconfile);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "ADs=> onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "ADs=> onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "ADs=> onRewardedVideoCompleted");
                // Requests the next rewarded video once this one has finished playing.
                mActivity.loadRewardedVideoAd();
            }
        });
        return true;
    }

    /**
     * The only place the TYPE argument is set, which onCreate then reads back.
     */
    public static ItemPictureFragment newInstance(int type) {
        ItemPictureFragment fragment = new ItemPictureFragment();
        // The type is kept in the fragment arguments and chooses the asset folder in
        // listAssetFiles.
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }
}
