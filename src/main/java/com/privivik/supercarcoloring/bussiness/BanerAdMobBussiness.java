/*
 * Shows an AdMob banner, either in an AdView already present in a layout or in one created inside
 * a given container. No request is made when the stored premium flag is true or when the
 * ads_supercar preference, copied from Remote Config, equals "0". Both paths add a
 * non-personalized-ads extra when Utilities.getEuContentPerson() is true. The layout path hides
 * the view and registers this object as listener, so onAdLoaded makes it visible. The container
 * path sizes the ad as an adaptive banner as wide as the screen.
 */
package com.privivik.supercarcoloring.bussiness;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BanerAdMobBussiness extends AdListener {
    private AdView adView;
    private Activity mActivity;
    private ViewGroup adContainerView;
    private SharedPref pref;

    /**
     * Returns at once when the layout has no R.id.adView, so pref stays unset and no ad is
     * requested.
     */
    public BanerAdMobBussiness(View view) {
        adView = view.findViewById(R.id.adView);
        if (adView == null){
            return;
        }
        pref = ApplicationApp.getInstance().getSharePref();
        adView.setVisibility(View.GONE);
        loadBanerAds();
    }

    /**
     * mActivity must be set before loadBanner runs, because getAdSize reads its display. The
     * AdView made here is never hidden and gets no listener, so it is visible from the start.
     */
    public BanerAdMobBussiness(Activity mActivity ,ViewGroup adContainerView,String id) {
        this.adContainerView = adContainerView;
        pref = ApplicationApp.getInstance().getSharePref();
        this.mActivity = mActivity;
        if (pref.getBoolean("premium",false)){
            return;
        }
        if (!"0".equals(pref.getString(ForceUpdateBussiness.ADS_SUPERCAR,"1"))){
            adView = new AdView(mActivity);
            adView.setAdUnitId(id);
            this.adContainerView.addView(adView);
            loadBanner();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.

        Display display = mActivity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to density-independent units, for example 1080 px at density 2.625 gives
        // 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

    private void loadBanerAds() {
        AdRequest adRequest;
        if (adView == null) {
            return;
        }
        // The npa extra set to "1" asks AdMob to serve only non-personalized ads.
        if (Utilities.getEuContentPerson()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        if (pref.getBoolean("premium",false)){
            return;
        }
        if (!"0".equals(pref.getString(ForceUpdateBussiness.ADS_SUPERCAR,"1")))
        {
            adView.loadAd(adRequest);
            // Registering this object lets onAdLoaded reveal the view that the constructor set to
            // GONE.
            adView.setAdListener(this);
        }
    }

    private void loadBanner(){
        AdRequest adRequest;
        if (Utilities.getEuContentPerson()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }


        // Request the ad.
        AdSize adSize = getAdSize();
        // The adaptive size is set before loadAd, because an AdView needs its size before it
        // requests an ad.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Guards the visibility change before the view is touched.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

}
